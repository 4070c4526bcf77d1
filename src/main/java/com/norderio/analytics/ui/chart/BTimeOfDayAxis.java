/*
 * Maps a time-of-day value linearly to a fraction of the axis range and back. The range starts at
 * 0 and ends at one day.
 */
package com.norderio.analytics.ui.chart;

import javax.baja.chart.BContinuousAxis;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * X axis of the time of day: BRelTime values from midnight (0) to midnight (24 hours).
 */
public class BTimeOfDayAxis
  extends BContinuousAxis
{
  public Object getAxisMin() { return min; }
  public Object getAxisMax() { return max; }
  public void setAxisMin(Object newMin) { min = (BRelTime)newMin; }
  public void setAxisMax(Object newMax) { max = (BRelTime)newMax; }

  public double toPercentOfRange(Object value)
  {
    // Example: with the default range, 6 hours gives 21600000 / 86400000 = 0.25. The division is
    // done in double, so equal min and max give an infinite or NaN fraction rather than an
    // exception.
    return (double)(((BRelTime)value).getMillis() - min.getMillis()) / (max.getMillis() - min.getMillis());
  }

  public Object fromPercentOfRange(double percent)
  {
    return BRelTime.make(min.getMillis() + (long)((max.getMillis() - min.getMillis()) * percent));
  }

  BRelTime min = BRelTime.make(0);
  BRelTime max = BRelTime.DAY;

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTimeOfDayAxis.class);
}
