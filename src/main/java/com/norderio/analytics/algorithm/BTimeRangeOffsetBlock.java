/*
 * Shifts the start, the end or both bounds of the requested time range by a signed number of
 * calendar units, then forwards the request to the single input. As a result, the input is
 * evaluated for an earlier or later period. getValue and getTrend both pass the context through
 * prepareContext and return the input's result unchanged. timeRangePart picks which bounds move.
 * When only one bound moves, it is clamped so the start never ends up after the end.
 */
package com.norderio.analytics.algorithm;

import com.norderio.analytics.AnalyticContextWrapper;
import com.norderio.analytics.time.TimeBinding;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.algorithm.BBlockPin;
import javax.bajax.analytics.algorithm.BOutputBlock;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;
import javax.bajax.analytics.time.BAnalyticTimeRange;

public class BTimeRangeOffsetBlock extends BOutputBlock
{
  ////////////////////////////////////////////////////////////////
  // Properties
  ////////////////////////////////////////////////////////////////

  public BBlockPin getIn() { return (BBlockPin)get(in); }
  public void setIn(BBlockPin v) { set(in, v, null); }
  /** Slot for the {@code in} property. */
  public static final Property in = newProperty(8, new BBlockPin(), null);

  /**
   * This is a signed count of timeUnit units. The default of -1 with years moves the range one
   * year earlier, and a positive count moves it later.
   */
  public int getQuantity() { return getInt(quantity); }
  public void setQuantity(int v) { setInt(quantity, v, null); }
  /** Slot for the {@code quantity} property. */
  public static final Property quantity = newProperty(8, -1, null);

  /**
   * The constant's ordinal selects the add call in adjust, so the enum order must match that
   * switch.
   */
  public BTimeUnit getTimeUnit() { return (BTimeUnit)get(timeUnit); }
  public void setTimeUnit(BTimeUnit v) { set(timeUnit, v, null); }
  /** Slot for the {@code timeUnit} property. */
  public static final Property timeUnit = newProperty(8, BTimeUnit.years, null);

  public BTimeRangePart getTimeRangePart() { return (BTimeRangePart)get(timeRangePart); }
  public void setTimeRangePart(BTimeRangePart v) { set(timeRangePart, v, null); }
  /** Slot for the {@code timeRangePart} property. */
  public static final Property timeRangePart = newProperty(8, BTimeRangePart.both, null);


////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  /** Type for this AnalyticBlock. */
  public static final Type TYPE = Sys.loadType(BTimeRangeOffsetBlock.class);

////////////////////////////////////////////////////////////////
// BAbstractBlock overrides
////////////////////////////////////////////////////////////////

  public AnalyticValue getValue(AnalyticContext cx)
  {
    return getInput(0).getValue(prepareContext(cx));
  }

  public AnalyticTrend getTrend(AnalyticContext cx)
  {
    return getInput(0).getTrend(prepareContext(cx));
  }

////////////////////////////////////////////////////////////////
// BTimeRangeOffsetBlock implementation
////////////////////////////////////////////////////////////////

  private long adjust(long time, int qty)
  {
    // Times of zero or below are returned unshifted, so a start of 0 stays 0 whatever the unit.
    if (time <= 0L) return time;

    // ordinals: seconds, minutes, hours, days, weeks, months, years
    switch (getTimeUnit().getOrdinal())
    {
      case 0: time = TimeBinding.addSeconds(qty, time); break;
      case 1: time = TimeBinding.addMinutes(qty, time); break;
      case 2: time = TimeBinding.addHours(qty, time); break;
      case 3: time = TimeBinding.addDays(qty, time); break;
      case 4: time = TimeBinding.addWeeks(qty, time); break;
      case 5: time = TimeBinding.addMonths(qty, time); break;
      case 6: time = TimeBinding.addYears(qty, time); break;
    }

    return time;
  }

  private AnalyticContext prepareContext(AnalyticContext cx)
  {
    // The new range is set on this wrapper, so setTimeRange is never called on the context object
    // the caller passed in.
    cx = new AnalyticContextWrapper(cx);

    long end = cx.getEndTime();
    // A negative end is replaced by the current time before shifting, so an end of -1 with
    // quantity -1 and unit years becomes one year before now.
    if (end < 0) end = System.currentTimeMillis();
    long start = cx.getStartTime();

    // ordinals: both, start, end
    switch (getTimeRangePart().getOrdinal())
    {
      case 0:
        end = adjust(end, getQuantity());
        start = adjust(start, getQuantity());
        break;
      case 1:
        start = adjust(start, getQuantity());
        // With days as the unit, start day 1, end day 10 and quantity 15, the start moves to day
        // 16, past the end, so it is clamped to day 10 and the range is empty.
        if (start > end) start = end;
        break;
      case 2:
        end = adjust(end, getQuantity());
        // Likewise, moving only the end back before the start collapses the range to the start
        // instant.
        if (end < start) end = start;
        break;
    }

    cx.setTimeRange(BAnalyticTimeRange.make(BAbsTime.make(start), BAbsTime.make(end)));
    return cx;
  }

}
