/*
 * Draws each chart spec as a load duration curve: for value levels between the series minimum and
 * maximum, x is the number of hours the series spent above that level. processSeries computes
 * levels and durations into valueArray and durationArray. doLayout stores each pair in
 * seriesHashmap under "series" plus the spec index and fixes both axes to the computed bounds, and
 * doPaint reads the pairs and the bounds back to draw. Model.doSyncBindings sets the same bounds
 * without storing arrays, and the shared BHoursAxis reads the interval field for its ticks.
 */
package com.norderio.analytics.ui.chart;

import java.util.HashMap;

import javax.baja.chart.BAxis;
import javax.baja.chart.BAxisDimension;
import javax.baja.chart.BChart;
import javax.baja.chart.BContinuousAxis;
import javax.baja.chart.ChartModel;
import javax.baja.chart.ChartSpec;
import javax.baja.chart.Series;
import javax.baja.chart.binding.BoundChartModel;
import javax.baja.gx.BPen;
import javax.baja.gx.Graphics;
import javax.baja.nre.util.Array;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BDouble;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BLoadDurationChart
  extends BChart
{
  public BLoadDurationChart()
  {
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
    // Not reset per spec, so the shared duration axis ends up covering the longest series.
    maxDuration = java.lang.Double.MIN_VALUE;
    for (int i=0; i<model.getSpecCount(); i++)
    {
      ChartSpec spec = model.getSpec(i);
      processSeries(spec.getSeries());       
      // The key "series" plus the spec index is the same key doPaint builds to find these arrays.
      seriesHashmap.put("series" + i, new Array[] { valueArray, durationArray });
      spec.getYAxis().setAxisMax(BDouble.make(maxValue));
      spec.getYAxis().setAxisMin(BDouble.make(minValue));
      spec.getYAxis().setMaxAuto(false);
      spec.getYAxis().setMinAuto(false);
      spec.getYAxis().setShowSwatches(false);  
      // The x maximum is the running maxDuration, while the minimum is the 0 that processSeries
      // always leaves.
      spec.getXAxis().setAxisMax(BDouble.make(maxDuration));
      spec.getXAxis().setAxisMin(BDouble.make(minDuration));
      spec.getXAxis().setMaxAuto(false);
      spec.getXAxis().setMinAuto(false);
      spec.getXAxis().setShowSwatches(false);      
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
      // A spec with fewer than two rows is not drawn.
      if (series.getRowCount() <= 1)
      { 
        continue;
      }
      g.setBrush(series.getBrush());
      double lastX = java.lang.Double.NaN;
      double lastY = java.lang.Double.NaN;
    
      BPen pen = series.getPen();      
      if (pen == null) { pen = defaultPen; }
      g.setPen(pen);
      
      // Bounds are read back from the axes, since the fields hold only the last processed spec's
      // results.
      maxValue = ((BDouble)spec.getYAxis().getAxisMax()).getDouble();
      minValue = ((BDouble)spec.getYAxis().getAxisMin()).getDouble();
      maxDuration = ((BDouble)spec.getXAxis().getAxisMax()).getDouble();
      minDuration = ((BDouble)spec.getXAxis().getAxisMin()).getDouble();
      
      BAxis yaxis = spec.getYAxis();
      double zerolocy = yaxis.toDisplaySpace(yaxis.getAxisMin());
      double maxlocy  = yaxis.toDisplaySpace(yaxis.getAxisMax()); 
      double height = zerolocy - maxlocy;    
      
      BAxis xaxis = spec.getXAxis();
      double zerolocx = xaxis.toDisplaySpace(xaxis.getAxisMin());
      double maxlocx  = xaxis.toDisplaySpace(xaxis.getAxisMax());
      double width = maxlocx - zerolocx;

      // A spec that processSeries left with no levels has empty arrays here and draws nothing.
      Array[] arrays = (Array[]) seriesHashmap.get("series" + i);
      valueArray = arrays[0];
      durationArray = arrays[1];
      for (int row=0; row < valueArray.size(); row++) 
      {             
        double duration = (Double)durationArray.get(row);
        double value = (Double)valueArray.get(row);

        // For example, duration 3 on a 0 to 4 axis of width 400 lands 300 to the right of the axis
        // start.
        double x = width * ((duration-minDuration) / (maxDuration-minDuration)) + zerolocx;             
        double y = height * ((maxValue-value)/(maxValue-minValue)) + maxlocy;
        g.strokeLine(lastX, lastY, x, y);
        lastX = x;
        lastY = y;
      }
    }
  }
  
  private void processSeries(Series series)
  {
    minValue = java.lang.Double.MAX_VALUE;
    maxValue = -java.lang.Double.MAX_VALUE;
    minDuration = java.lang.Double.MAX_VALUE;
    // New arrays are made on every call, so later specs do not change the pair doLayout stored for
    // an earlier spec.
    valueArray = new Array();
    durationArray = new Array();
    interval = -1.0;    
    int lastValidIndex = java.lang.Integer.MIN_VALUE;
    int rowCount = series.getRowCount();

    for (int i=0; i<rowCount; i++)
    {  
      BAbsTime time = (BAbsTime) series.getValue(i, 0);
      BDouble value = (BDouble) series.getValue(i, 1);    
            
      if(value.getDouble() > maxValue)
      {
        maxValue = value.getDouble();
      }
      if(value.getDouble() < minValue)
      {
        minValue = value.getDouble();
      }
      
      // Row 0 only records its index. Row 1 then finds lastValidIndex equal to i - 1 and sets
      // interval to the signed hours from row 0 to row 1; with one row, interval stays -1.0.
      if (interval == -1.0)
      {
        if (lastValidIndex != (i -1)) {
          lastValidIndex = i;
        } else {
         
          BAbsTime lastTime = (BAbsTime) series.getValue(lastValidIndex, 0);
          interval = (time.getMillis() - lastTime.getMillis()) / (1000.0*60*60);
        }
      }
    }  
    // There are rowCount levels spaced by deltaValue, plus a final level at maxValue. All-equal
    // values or no rows make deltaValue non-positive, and the method returns with both arrays
    // empty.
    double deltaValue = (maxValue - minValue) / rowCount;
    if (deltaValue <= 0.0) { minDuration = 0; return; }
    
    // Initialize the valueArray to be a uniform distribution between minvalue and maxvalue
    for (int k=0; k < rowCount; k++)
    {
      valueArray.add(new java.lang.Double(minValue + (k * deltaValue)));
      durationArray.add(new java.lang.Double(0.0));
    }
    valueArray.add(new java.lang.Double(maxValue));
    durationArray.add(new java.lang.Double(0.0));
    
    // Each sample adds one interval to every level it exceeds; for example, values 10, 20, 30 and
    // 40 at 1 hour apart give levels 10, 17.5, 25, 32.5 and 40 durations of 3, 3, 2, 1 and 0
    // hours.
    for (int j=0; j < rowCount; j++)
    { 
      BDouble value = (BDouble)series.getValue(j, 1);
      // A value of 35 lies above levels 0 to 2 (10, 20 and 30), so each gains one interval. No
      // value lies above the top level (maxValue), which keeps 0.
      for (int k=0; value.getDouble() > ((java.lang.Double)valueArray.get(k)).doubleValue(); k++)
      {
        double currentValue = ((java.lang.Double)durationArray.get(k)).doubleValue();
        double newValue = currentValue + interval;
        
        if(newValue > maxDuration)
        {
          maxDuration = newValue;
        }
        if(newValue < minDuration)
        {
          minDuration = newValue;
        }
        durationArray.set(k, new java.lang.Double(newValue));             
      }
    }
    // Forced to 0 so the x axis starts at zero, which matches BHoursAxis positioning values
    // against max alone.
    minDuration = 0;
  }

  class Model extends BoundChartModel
  {
    /**
     * Sets the same axis bounds as doLayout whenever bindings sync, but stores none of the arrays
     * that doPaint reads.
     */
    public synchronized void doSyncBindings()
    {  
      super.doSyncBindings();
      if (getSpecCount() == 0)
      { 
        return;
      }
      maxDuration = java.lang.Double.MIN_VALUE;
      for (int i=0; i<getSpecCount(); i++)
      {
        ChartSpec spec = getSpec(i);
        processSeries(spec.getSeries()); 
        spec.getYAxis().setAxisMax(BDouble.make(maxValue));
        spec.getYAxis().setAxisMin(BDouble.make(minValue));
        spec.getYAxis().setMaxAuto(false);
        spec.getYAxis().setMinAuto(false);
        spec.getYAxis().setShowSwatches(false);  
        spec.getXAxis().setAxisMax(BDouble.make(maxDuration));
        spec.getXAxis().setAxisMin(BDouble.make(minDuration));
        spec.getXAxis().setMaxAuto(false);
        spec.getXAxis().setMinAuto(false);
        spec.getXAxis().setShowSwatches(false);    
      }
    }    
    
    public BAxis findAxis(BAxis axis)
    {
      if (axis.getDimension().equals(BAxisDimension.x)) return x;
      return super.findAxis(axis);
    }    
  }    
  
  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BLoadDurationChart.class);  

  BContinuousAxis x = new BHoursAxis(this);
  private BPen defaultPen = BPen.make(1.0);
  double maxValue;
  double minValue;
  double minDuration;
  double maxDuration;
  /**
   * Holds the hours between rows 0 and 1 of the last series processed, or -1.0 when it has fewer
   * than two rows.
   */
  double interval;
  Array valueArray;   
  Array durationArray;    
  HashMap seriesHashmap = new HashMap();
}
