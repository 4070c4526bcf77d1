/*
 * Draws each chart spec as a daily profile. processSeries folds a series of timestamped values
 * onto time of day, averaging the samples that share a time of day, and doPaint joins those
 * averages into one line across a day. doLayout runs this folding for every spec. It stores each
 * result in seriesHashmap under "series" plus the spec index and fixes each y axis to whole-number
 * bounds around the averages, so doPaint needs doLayout to have run first. The fields interval,
 * intervalsPerDay and timeofdayArray are rewritten by processSeries and again by doPaint for each
 * spec, so they hold only the values of the spec handled last.
 */
package com.norderio.analytics.ui.chart;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.baja.chart.BAxis;
import javax.baja.chart.BAxisDimension;
import javax.baja.chart.BChart;
import javax.baja.chart.ChartModel;
import javax.baja.chart.ChartSpec;
import javax.baja.chart.Series;
import javax.baja.chart.binding.BoundChartModel;
import javax.baja.gx.BPen;
import javax.baja.gx.Graphics;
import javax.baja.nre.util.Array;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BDouble;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BAverageProfileChart
  extends BChart
{
  public BAverageProfileChart()
  {
    // Model sends every x axis lookup to the xaxis field; field initializers run before this body,
    // so that axis already exists.
    setModel(new Model());
  }
  
  public void doLayout(BWidget[] children)
  { 
    super.doLayout(children);
    if (getModel().getSpecCount() == 0)
    {    
      return;
    }
    ChartModel model = getModel();
    // The bounds are reset once before the loop, not per spec, so spec i's y axis spans the
    // averages of specs 0 through i.
    minValue = java.lang.Double.MAX_VALUE;
    maxValue = -java.lang.Double.MAX_VALUE;
    seriesHashmap = new HashMap();
    for (int i=0; i<model.getSpecCount(); i++)
    {
      ChartSpec spec = model.getSpec(i);
      // Each spec gets its own map from processSeries, holding the averages, interval, slots per
      // day and slot times that doPaint reads back.
      HashMap seriesmap = new HashMap();
      processSeries(spec.getSeries(), seriesmap); 
      seriesHashmap.put("series" + i, seriesmap);
      spec.getYAxis().setAxisMax(BDouble.make(maxValue));
      spec.getYAxis().setAxisMin(BDouble.make(minValue));
      spec.getYAxis().setMaxAuto(false);
      spec.getYAxis().setMinAuto(false);
      spec.getYAxis().setShowSwatches(false);
    }   
  }  
 
  public void doPaint(Graphics g)
  { 
    if (getModel().getSpecCount() == 0)
    {      
      return;
    }
    ChartModel model = getModel();
    int specCount = model.getSpecCount();

    for (int i=0; i<specCount; i++)
    {      
      ChartSpec spec = model.getSpec(i);
      Series series = spec.getSeries();      
      g.setBrush(series.getBrush());
      double lastX = java.lang.Double.NaN;
      double lastY = java.lang.Double.NaN;
    
      BPen pen = series.getPen();      
      if (pen == null) { pen = defaultPen; }
      g.setPen(pen);
      
      // If doLayout has not run, seriesHashmap is still null and this lookup throws
      // NullPointerException.
      HashMap seriesmap = (HashMap) seriesHashmap.get("series" + i);
      HashMap valueForTime = (HashMap) seriesmap.get("value");
      // The fields are restored from this spec's map, since processSeries left them holding the
      // last spec's values.
      interval = (Long) seriesmap.get("interval");
      intervalsPerDay = (Long) seriesmap.get("intervalsPerDay");
      timeofdayArray = (Array) seriesmap.get("timeofday");
      
      BAxis yaxis = spec.getYAxis();
      double zerolocy = yaxis.toDisplaySpace(yaxis.getAxisMin());
      double maxlocy  = yaxis.toDisplaySpace(yaxis.getAxisMax()); 
      double height = zerolocy - maxlocy;    
      
      BAxis xaxis = spec.getXAxis();
      double zerolocx = xaxis.toDisplaySpace(xaxis.getAxisMin());
      double maxlocx  = xaxis.toDisplaySpace(xaxis.getAxisMax());
      double width = maxlocx - zerolocx;         
      // One column per slot; for example, a width of 960 with 96 fifteen-minute slots gives
      // columns 10 wide.
      colWidth = width / intervalsPerDay;       
      for (int row=0; row < timeofdayArray.size(); row++)
      { 
        BRelTime xval = (BRelTime) timeofdayArray.get(row);
        // A slot with no sample at exactly that time of day has no entry and is skipped, so the
        // line runs straight from the previous point to the next one.
        BDouble yval = (BDouble) valueForTime.get(xval);
              
        if ((xval != null) && (yval != null))
        {
          long dayMillis = xval.getMillis();
          // The added 1 is smaller than any interval above 1 ms, so col equals dayMillis /
          // interval; for example, 00:30 with 15-minute slots gives 1800001 / 900000 = 2.
          long intervalStart = dayMillis - (dayMillis % interval) + 1;
          long col = intervalStart / interval;      
      
          double x = (double) colWidth * col + zerolocx;                
          double max = Math.ceil(((BDouble)spec.getYAxis().getAxisMax()).getDouble());
          double min = Math.ceil(((BDouble)spec.getYAxis().getAxisMin()).getDouble());
          // With max 30, min 10 and value 25, the point sits a quarter of the height below the
          // top; equal bounds put every point on the top line instead of dividing by zero.
          double y = (max == min) ? maxlocy : height * ((max-yval.getDouble())/(max-min)) + maxlocy;     
          g.strokeLine(lastX, lastY, x, y);
          lastX = x;
          lastY = y;
        }
      }
    }        
  }
  
  /**
   * Column 0 must hold a BAbsTime and column 1 a BDouble. Rows with either value null are skipped.
   * The sampling interval is set once, as the absolute gap between the first two valid rows, so
   * their order does not matter.
   */
  private void processSeries(Series series, HashMap seriesmap)
  {
    HashMap valueForTime = new HashMap();  
    HashMap indexForTime = new HashMap();
  
    interval = -1;
    // MIN_VALUE marks that no valid row has been seen yet.
    int lastValidIndex = java.lang.Integer.MIN_VALUE; 
    for (int i=0; i<series.getRowCount(); i++)
    {  
      BAbsTime time = (BAbsTime) series.getValue(i, 0);
      BDouble value = (BDouble) series.getValue(i, 1);
    
      if ((time != null) && (value != null))
      {
        if (lastValidIndex == java.lang.Integer.MIN_VALUE) { lastValidIndex = i; }
        else if (interval == -1)
        {    
          BAbsTime lastTime = (BAbsTime) series.getValue(lastValidIndex, 0);
          interval = java.lang.Math.abs(time.getMillis() - lastTime.getMillis());
        }
        // Samples from different days at the same clock time share this key, which is how the days
        // are folded together.
        BRelTime timeofDay = BRelTime.make(time.getTimeOfDayMillis());
      
        // Until calculateAverage runs, valueForTime holds running sums and indexForTime holds the
        // sample count for each key.
        if (valueForTime.get(timeofDay)!=null)
        {
          BDouble previousValue = (BDouble)valueForTime.get(timeofDay);       
          valueForTime.put(timeofDay, BDouble.make(value.getDouble() + previousValue.getDouble()));
          int nIndex = ((BInteger)indexForTime.get(timeofDay)).getInt();        
          indexForTime.put(timeofDay, BInteger.make(nIndex + 1));        
        }
        else
        {
          valueForTime.put(timeofDay, value);
          indexForTime.put(timeofDay, BInteger.make(1));        
        }
      }
    }
    calculateAverage(seriesmap, valueForTime, indexForTime);
  
    // For example, 900000 ms gives 96 slots. An interval of -1 makes this negative, so no slots
    // are built and nothing is drawn; an interval of 0 throws ArithmeticException.
    intervalsPerDay = 24*3600*1000/interval;    
    timeofdayArray = new Array();
    for (int i=0; i<intervalsPerDay; i++)
    {
      // Slots step from midnight by interval, so only sample times on that grid match a key in
      // valueForTime.
      timeofdayArray.add(BRelTime.make(interval * i));
    }
    seriesmap.put("value", valueForTime);
    seriesmap.put("interval", interval);
    seriesmap.put("intervalsPerDay", intervalsPerDay);
    seriesmap.put("timeofday", timeofdayArray);
  }

  private void calculateAverage(HashMap seriesmap, HashMap valueForTime, HashMap indexForTime)
  {      
    Iterator it = valueForTime.entrySet().iterator();
    while (it.hasNext()) 
    {
      Map.Entry<BRelTime,BDouble> entry = (Map.Entry) it.next();
      BRelTime time = entry.getKey();
      BDouble value = entry.getValue();
      int nIndex = ((BInteger)indexForTime.get(time)).getInt();
      // For example, 2.0 and 3.0 at the same time of day sum to 5.0 over a count of 2, giving 2.5.
      BDouble avg = BDouble.make(value.getDouble()/nIndex);      
      // Replacing the value of an existing key is not a structural change, so the entry-set
      // iteration carries on.
      valueForTime.put(time, avg);
      
      if(avg.getDouble() > maxValue)
      {
        maxValue = avg.getDouble();
      }
      if(avg.getDouble() < minValue)
      {
        minValue = avg.getDouble();
      }
    }  
    // Rounding outward keeps every average inside whole-number bounds; for example, 2.5 and 7.2
    // give 2 and 8.
    maxValue = java.lang.Math.ceil(maxValue);
    minValue = java.lang.Math.floor(minValue);
  }
  
  
  
  class Model extends BoundChartModel
  {
    public BAxis findAxis(BAxis axis)
    {
      if (axis.getDimension().equals(BAxisDimension.x)) return xaxis;
      return super.findAxis(axis);
    }    
  }  
  
  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BAverageProfileChart.class);
  

  /**
   * Holds the per-spec maps from doLayout and stays null until doLayout first runs with at least
   * one spec.
   */
  HashMap seriesHashmap;
  Array timeofdayArray;    
  double colWidth;
  double maxValue;
  double minValue;
  long intervalsPerDay;
  long interval;
  double rowHeight;
  /**
   * Used by doPaint when a series has no pen of its own.
   */
  private BPen defaultPen = BPen.make(1.0);
  BTimeOfDayAxis xaxis = new BTimeOfDayAxis();
  
}
