/*
 * Numeric x axis for BLoadDurationChart that holds BDouble bounds in hours and takes its tick
 * spacing from the owning chart's interval field. Positions are computed against max alone, so
 * values map as if the axis started at zero.
 */
package com.norderio.analytics.ui.chart;

import javax.baja.chart.BContinuousAxis;
import javax.baja.nre.util.Array;
import javax.baja.sys.BDouble;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.UnboundException;

public class BHoursAxis
  extends BContinuousAxis
{
  public BHoursAxis()
  {
    // This leaves chart null, while getTickValues reads chart.interval, so only an axis built with
    // a chart can produce ticks.
    this(null);
  }
  
  /**
   * hashCode is made invalid to avoid someone assuming the base class
   * implementation (identity).
   */  
  public int hashCode() { throw new UnboundException(); }

  public BHoursAxis(BLoadDurationChart chart)
  {
    this.chart = chart;
  }

  public String valueToString(Object value)
  { 
    return ((BDouble)value).toString();
  }
  
  public void setAxisMin(Object newMin)
  {
    min = (BDouble)newMin;
  }

  public void setAxisMax(Object newMax)
  {
    max = (BDouble)newMax;
  }
  
  public Type getValueType()
  {
    return BDouble.TYPE;
  }

  /**
   * Return the array of value on this axis which have 
   * a labeled tick that should be drawn.
   */
  public Object[] getTickValues()
  {   
    Array array = new Array(BDouble.class);
    double minimumMinutes = min.getDouble();
    double maximumMinutes = max.getDouble();
    
    // Steps from min to max by the chart's sample interval; for example, 0 to 2 by 0.5 gives 0,
    // 0.5, 1, 1.5 and 2, and a non-positive interval gives no ticks.
    for(; chart.interval>0 && minimumMinutes<=maximumMinutes; minimumMinutes+=chart.interval)
    {
      array.add(BDouble.make(minimumMinutes));
    }
    return array.trim();
  }
  
  public Object getAxisMin()
  {
    return min;
  }
  
  public Object getAxisMax()
  {
    return max;
  }

  public double toPercentOfRange(Object value)
  {
    // min is ignored, so 3 on an axis with max 12 gives 0.25.
    return ((BDouble)value).getDouble() / max.getDouble();
  }
  
  public Object getZero()
  {
    return min;
  }
  
  public Object fromPercentOfRange(double percent)
  {
    // A max of 12 at 0.3 gives 3.6.
    return BDouble.make(max.getDouble()*percent);
  }
  
  public String getUnitLabel()
  {
    return "hours";
  }
  
  BDouble min = BDouble.DEFAULT;
  BDouble max = BDouble.DEFAULT;
  final BLoadDurationChart chart;
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHoursAxis.class);
}
