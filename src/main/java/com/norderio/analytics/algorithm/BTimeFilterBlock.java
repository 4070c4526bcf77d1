/*
 * Filters the values from a single input by their timestamps. The filtering is done in test, which
 * reads the optional settings on every call. It compares a value's timestamp with the current
 * clock time and with up to two time-of-day ranges, and ignores any setting that has no value.
 * getValue and the trend returned by getTrend both use test, but they treat a failing value
 * differently.
 */
package com.norderio.analytics.algorithm;

import com.norderio.analytics.time.TimeBinding;
import com.norderio.analytics.util.BOptionalSimple;
import com.norderio.analytics.util.BOptionalStruct;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTimeRange;
import javax.bajax.analytics.AnalyticConstants;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.algorithm.BBlockPin;
import javax.bajax.analytics.algorithm.BOutputBlock;
import javax.bajax.analytics.algorithm.BlockTrend;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;

public class BTimeFilterBlock extends BOutputBlock
{
  ////////////////////////////////////////////////////////////////
  // Properties
  ////////////////////////////////////////////////////////////////

  public BBlockPin getIn() { return (BBlockPin)get(in); }
  public void setIn(BBlockPin v) { set(in, v, null); }
  /** Slot for the {@code in} property. */
  public static final Property in = newProperty(8, new BBlockPin(), null);


  /**
   * Only the hasValue flag is read. When it is set, a value passes only if its day of week equals
   * today's, and the boolean payload plays no part.
   */
  public BOptionalSimple getCurrentDayOfWeek() { return (BOptionalSimple)get(currentDayOfWeek); }
  public void setCurrentDayOfWeek(BOptionalSimple v) { set(currentDayOfWeek, v, null); }
  /** Slot for the {@code currentDayOfWeek} property. */
  public static final Property currentDayOfWeek = newProperty(8, new BOptionalSimple(false, BBoolean.FALSE), null);

  public BOptionalSimple getCurrentWeekOfMonth() { return (BOptionalSimple)get(currentWeekOfMonth); }
  public void setCurrentWeekOfMonth(BOptionalSimple v) { set(currentWeekOfMonth, v, null); }
  /** Slot for the {@code currentWeekOfMonth} property. */
  public static final Property currentWeekOfMonth = newProperty(8, new BOptionalSimple(false, BBoolean.FALSE), null);

  public BOptionalSimple getCurrentMonth() { return (BOptionalSimple)get(currentMonth); }
  public void setCurrentMonth(BOptionalSimple v) { set(currentMonth, v, null); }
  /** Slot for the {@code currentMonth} property. */
  public static final Property currentMonth = newProperty(8, new BOptionalSimple(false, BBoolean.FALSE), null);

  /**
   * The relative time is a half-width around now, so the default of one hour keeps values stamped
   * from one hour before to one hour after the moment test runs.
   */
  public BOptionalSimple getCurrentTimeWindow() { return (BOptionalSimple)get(currentTimeWindow); }
  public void setCurrentTimeWindow(BOptionalSimple v) { set(currentTimeWindow, v, null); }
  /** Slot for the {@code currentTimeWindow} property. */
  public static final Property currentTimeWindow = newProperty(8, new BOptionalSimple(false, BRelTime.HOUR), null);

  /**
   * When enabled, a value's time of day must lie between the range's start and end, both
   * inclusive. With timeRange2 also enabled a value must satisfy both, so the ranges intersect:
   * 08:00–17:00 and 12:00–20:00 pass only 12:00–17:00.
   */
  public BOptionalStruct getTimeRange1() { return (BOptionalStruct)get(timeRange1); }
  public void setTimeRange1(BOptionalStruct v) { set(timeRange1, v, null); }
  /** Slot for the {@code timeRange1} property. */
  public static final Property timeRange1 = newProperty(8, new BOptionalStruct(false, new BTimeRange()), null);

  public BOptionalStruct getTimeRange2() { return (BOptionalStruct)get(timeRange2); }
  public void setTimeRange2(BOptionalStruct v) { set(timeRange2, v, null); }
  /** Slot for the {@code timeRange2} property. */
  public static final Property timeRange2 = newProperty(8, new BOptionalStruct(false, new BTimeRange()), null);


////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  /** Type for this AnalyticBlock. */
  public static final Type TYPE = Sys.loadType(BTimeFilterBlock.class);

////////////////////////////////////////////////////////////////
// BAbstractBlock overrides
////////////////////////////////////////////////////////////////

  public AnalyticTrend getTrend(AnalyticContext cx)
  {
    // A new trend is made on each call, and as an inner class it calls this block's test for every
    // sample.
    return new MyTrend(this, cx);
  }

  /**
   * For a single value, a failing sample is still returned but flagged with the null status, while
   * the trend drops failing samples.
   */
  public AnalyticValue getValue(AnalyticContext cx)
  {
    // The status is set on the same object the input returned, and that object is what this method
    // returns.
    AnalyticValue val = getInput(0).getValue(cx);
    if (!test(val))
      val.setStatus(AnalyticConstants.STATUS_NULL);

    return val;
  }

////////////////////////////////////////////////////////////////
// BTimeFilterBlock implementation
////////////////////////////////////////////////////////////////

  private boolean test(AnalyticValue val)
  {
    // The clock is read once per call, so every check in one call uses the same instant. A trend
    // calls test once per sample, so later samples are compared with a later now.
    long now = System.currentTimeMillis();
    long valTs = val.getTimestamp();

    // Checks run in order and the first failing one returns false, so a value passes only if every
    // enabled check passes.
    if (getCurrentDayOfWeek().getHasValue())
      if (TimeBinding.getDayOfWeek(valTs) != TimeBinding.getDayOfWeek(now))
        return false;

    if (getCurrentWeekOfMonth().getHasValue())
      if (TimeBinding.getWeekOfMonth(valTs) != TimeBinding.getWeekOfMonth(now))
        return false;

    if (getCurrentMonth().getHasValue())
      if (TimeBinding.getMonth(valTs) != TimeBinding.getMonth(now))
        return false;

    if (getCurrentTimeWindow().getHasValue())
    {
      // Bounds are inclusive: with one hour, millis is 3,600,000, and a value exactly 3,600,000 ms
      // before now passes while one 1 ms older fails.
      long millis = ((BRelTime)getCurrentTimeWindow().getValue()).getMillis();
      if (valTs < (now - millis))
        return false;
      if (valTs > (now + millis))
        return false;
    }

    if (getTimeRange1().getHasValue())
    {
      // Only the time of day counts here, not the date, so a value at 09:00 on any day is compared
      // against the same bounds.
      long tod = TimeBinding.getTimeOfDay(valTs);
      BTimeRange tr = (BTimeRange)getTimeRange1().getValue();
      if (tod < tr.getStartTime().getTimeOfDayMillis())
        return false;
      if (tod > tr.getEndTime().getTimeOfDayMillis())
        return false;
    }

    if (getTimeRange2().getHasValue())
    {
      long tod = TimeBinding.getTimeOfDay(valTs);
      BTimeRange tr = (BTimeRange)getTimeRange2().getValue();
      if (tod < tr.getStartTime().getTimeOfDayMillis())
        return false;
      if (tod > tr.getEndTime().getTimeOfDayMillis())
        return false;
    }

    return true;
  }

////////////////////////////////////////////////////////////////
// MyTrend
////////////////////////////////////////////////////////////////

  private class MyTrend extends BlockTrend
  {
    public MyTrend(AlgorithmBlock block, AnalyticContext cx)
    {
      super(block, cx);
    }

    /**
     * Samples that fail test are consumed and dropped; null is returned once advance reports no
     * more input.
     */
    protected AnalyticValue getNext()
    {
      // look for the next input that passes the test
      while (advance())
      {
        AnalyticValue in = getValue(0);
        if (BTimeFilterBlock.this.test(in))
          return in;
      }
      return null;
    }
  }

}
