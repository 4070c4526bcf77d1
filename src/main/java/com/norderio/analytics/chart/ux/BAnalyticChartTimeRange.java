/*
 * Extends the framework's absolute time range with three more slots: a period chosen from the
 * analytic time range enum, and string labels for the start and the end. Each slot is read and
 * written through a typed getter and setter that cast the generic slot value. getType reports the
 * type registered for this class, which is the type that carries the added slots.
 */
package com.norderio.analytics.chart.ux;

import com.norderio.analytics.chart.BTimeRangeStringLabel;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BAbsTimeRange;

public class BAnalyticChartTimeRange extends BAbsTimeRange {

    public BAnalyticChartTimeRange() {

    }

  /**
   * Period defaults to BUxAnalyticTimeRangeType.DEFAULT, which is the from value at ordinal 0. The
   * cast in the getter assumes only that enum type is ever stored in the slot.
   */
  public BUxAnalyticTimeRangeType getPeriod()  { return (BUxAnalyticTimeRangeType)get(period); }
  public void setPeriod(BUxAnalyticTimeRangeType v)  { set(period, v, null); }

  /**
   * Slot for the {@code period} property.
   * @see com.norderio.analytics.chart.ux.BAnalyticChartTimeRange#getPeriod
   * @see com.norderio.analytics.chart.ux.BAnalyticChartTimeRange#setPeriod
   */
  public static final Property period = newProperty(0, BUxAnalyticTimeRangeType.DEFAULT, null);
/**
 * Start and end each default to a label made from a fixed word. Both are declared with flag value
 * 1, while period is declared with 0.
 */
public BTimeRangeStringLabel getStart()  { return (BTimeRangeStringLabel)get(start); }
  public void setStart(BTimeRangeStringLabel v)  { set(start, v, null); }

  /**
   * Slot for the {@code start} property.
   * @see com.norderio.analytics.chart.ux.BAnalyticChartTimeRange#getStart
   * @see com.norderio.analytics.chart.ux.BAnalyticChartTimeRange#setStart
   */
  public static final Property start = newProperty(1, BTimeRangeStringLabel.make("Start"), null);
public BTimeRangeStringLabel getEnd()  { return (BTimeRangeStringLabel)get(end); }
  public void setEnd(BTimeRangeStringLabel v)  { set(end, v, null); }

  /**
   * Slot for the {@code end} property.
   * @see com.norderio.analytics.chart.ux.BAnalyticChartTimeRange#getEnd
   * @see com.norderio.analytics.chart.ux.BAnalyticChartTimeRange#setEnd
   */
  public static final Property end = newProperty(1, BTimeRangeStringLabel.make("End"), null);

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAnalyticChartTimeRange.class);
}
