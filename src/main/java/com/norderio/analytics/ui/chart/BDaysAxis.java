package com.norderio.analytics.ui.chart;

import javax.baja.chart.BContinuousAxis;
import javax.baja.nre.util.Array;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.UnboundException;

/**
 * BDaysAxis is a continuous time axis with one labeled tick per day.
 */
public class BDaysAxis
  extends BContinuousAxis
{
  // Constructors
  public BDaysAxis()
  {
  }
  
  /**
   * hashCode is made invalid to avoid someone assuming the base class
   * implementation (identity).
   */  
  public int hashCode() { throw new UnboundException(); }
  
  public BDaysAxis(Object min, Object max)
  {
    setAxisMin(min);
    setAxisMax(max);
  }
  
  public String getTitle() { return "Date"; }
  
  public boolean getShowSwatches() { return false; }
  
  /** Convert a absolute time value to a percentage of the axis range. */
  public double toPercentOfRange(Object value)
  {
    BAbsTime time = (BAbsTime)value;
    // The fraction of the span from axisMin to axisMax. A time halfway through gives 0.5.
    return (double)axisMin.delta(time).getMillis() / (double)axisMin.delta(axisMax).getMillis();
  }
  
  /** 
   * Inverse of toPercentOfRange. Takes a percent of range value
   * and produces a time value. 
   */
  public Object fromPercentOfRange(double percent)
  {  
    // Truncated to whole milliseconds.
    return BAbsTime.make(axisMin.getMillis() + (long)((double)axisMin.delta(axisMax).getMillis() * percent));
  }


  /**
   * Return the zero value for the axis.  This must be a valid value
   * of the valueType.
   */
  public Object getZero() { return BAbsTime.DEFAULT; }

  public Type getValueType()
  {
    return BAbsTime.TYPE;
  }
  
  public Object getAxisMin()
  {
    return axisMin;
  }
  
  public void setAxisMin(Object newMin)
  {
    // min and max keep the raw values for placing ticks. axisMin and axisMax are the padded bounds
    // used for scaling.
    min = (BAbsTime)newMin;
    // The axis starts at 01:00 on the first day.
    axisMin = min.timeOfDay(1, 0, 0, 0);
  }
  
  public Object getAxisMax()
  {
    return axisMax;
  }
  
  public void setAxisMax(Object newMax)
  {
    max = (BAbsTime)newMax;
    // Midnight of max's day plus one day, minus one hour, so the axis ends at 23:00 on the last
    // day.
    axisMax = max.timeOfDay(0, 0, 0, 0).add(BRelTime.DAY).subtract(BRelTime.makeHours(1));
  }
  
  /**
   * Return the array of value on this axis which have 
   * a labeled tick that should be drawn.
   */
  public Object[] getTickValues()
  {   
    Array array = new Array(BAbsTime.class);
    // One tick at noon for each day from min's day through max's day. A three day range gives
    // three ticks.
    long firstDay = min.timeOfDay(12, 0, 0, 0).getMillis();
    long lastDay  = max.timeOfDay(12, 0, 0, 0).getMillis();
    
    for(; firstDay <= lastDay; firstDay+=(24*3600*1000))
    {
    array.add(BAbsTime.make(firstDay));
    }
    return array.trim();
  }
  
  public String valueToString(Object value)
  {
    return ((BAbsTime)value).toDateString(null);
  }

  // fields
  BAbsTime min = BAbsTime.DEFAULT;
  BAbsTime max = BAbsTime.DEFAULT;
  
  /**
   * Both begin at DEFAULT until the setters run.
   */
  BAbsTime axisMin = min;
  BAbsTime axisMax = max;
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDaysAxis.class);
}
