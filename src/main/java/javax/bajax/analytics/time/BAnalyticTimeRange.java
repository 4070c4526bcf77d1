/*
 * Holds a time range that is either a named period relative to a moment or a fixed pair of
 * absolute times, and turns it into start and end milliseconds. Relative instances are the shared
 * constants, found by tag in make(String) through RELATIVE; absolute ones carry start and end with
 * a null tag. The getStart and getEnd overloads fill in the current time and default zone, then
 * either return the stored millis or call compute. compute snaps a calendar in the zone to the
 * period start and steps it by whole periods. Encoding, decoding, equality and hashing all go
 * through the text form.
 */
package javax.bajax.analytics.time;

import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * An immutable analytic time range: either relative to the current time (today, yesterday,
 * thisWeek, lastWeek, weekToDate, thisMonth, lastMonth, monthToDate, thisYear, lastYear,
 * yearToDate, all) or absolute, encoded "start..end" with both ends as abs time encodings. The end
 * is exclusive; relative ranges follow the calendar of the given time zone.
 */
@NiagaraType
public final class BAnalyticTimeRange
  extends BSimple
  implements TimeRange
{
  /**
   * Each tag is also the constant's encoding, and compute picks the period only from the tag's
   * prefix or suffix ("week", "Month", "Year", "last", "ToDate"), so a new tag must follow that
   * pattern and be added to RELATIVE.
   */
  public static final BAnalyticTimeRange today = new BAnalyticTimeRange("today");
  public static final BAnalyticTimeRange yesterday = new BAnalyticTimeRange("yesterday");
  public static final BAnalyticTimeRange thisWeek = new BAnalyticTimeRange("thisWeek");
  public static final BAnalyticTimeRange lastWeek = new BAnalyticTimeRange("lastWeek");
  public static final BAnalyticTimeRange weekToDate = new BAnalyticTimeRange("weekToDate");
  public static final BAnalyticTimeRange thisMonth = new BAnalyticTimeRange("thisMonth");
  public static final BAnalyticTimeRange lastMonth = new BAnalyticTimeRange("lastMonth");
  public static final BAnalyticTimeRange monthToDate = new BAnalyticTimeRange("monthToDate");
  public static final BAnalyticTimeRange thisYear = new BAnalyticTimeRange("thisYear");
  public static final BAnalyticTimeRange lastYear = new BAnalyticTimeRange("lastYear");
  public static final BAnalyticTimeRange yearToDate = new BAnalyticTimeRange("yearToDate");
  public static final BAnalyticTimeRange all = new BAnalyticTimeRange("all");

  public static final BAnalyticTimeRange DEFAULT = today;

  /**
   * Searched in order by make(String); a constant missing from this array cannot be decoded from
   * text.
   */
  private static final BAnalyticTimeRange[] RELATIVE =
  {
    today, yesterday, thisWeek, lastWeek, weekToDate, thisMonth, lastMonth, monthToDate,
    thisYear, lastYear, yearToDate, all
  };

  private BAnalyticTimeRange(String tag)
  {
    this.tag = tag;
    this.start = null;
    this.end = null;
  }

  private BAnalyticTimeRange(BAbsTime start, BAbsTime end)
  {
    this.tag = null;
    this.start = start;
    this.end = end;
  }

  /**
   * Makes an absolute range from start (inclusive) to end (exclusive).
   */
  public static BAnalyticTimeRange make(BAbsTime start, BAbsTime end)
  {
    return new BAnalyticTimeRange(start, end);
  }

  /**
   * Decodes a relative tag or an absolute "start..end" encoding. Null or empty gives DEFAULT.
   */
  public static BAnalyticTimeRange make(String encoding)
  {
    // Blank or whitespace-only text gives today (DEFAULT) itself, not a copy.
    if (encoding == null || encoding.trim().length() == 0) return DEFAULT;
    String s = encoding.trim();
    for (BAnalyticTimeRange r : RELATIVE)
      if (r.tag.equals(s)) return r;
    // The text is split at the first "..": "A..B" gives start text "A" and end text "B", each
    // decoded as an abs time. Text that is neither a tag nor contains ".." is rejected here.
    int i = s.indexOf("..");
    if (i < 0) throw new IllegalArgumentException("Invalid time range: " + encoding);
    try
    {
      BAbsTime st = (BAbsTime)BAbsTime.DEFAULT.decodeFromString(s.substring(0, i));
      BAbsTime en = (BAbsTime)BAbsTime.DEFAULT.decodeFromString(s.substring(i + 2));
      return make(st, en);
    }
    catch (IOException x)
    {
      // Rethrown unchecked so that decodeFromString needs no catch; the decode failure is kept as
      // the cause.
      throw new IllegalArgumentException("Invalid time range: " + encoding, x);
    }
  }

////////////////////////////////////////////////////////////////
// TimeRange
////////////////////////////////////////////////////////////////

  /**
   * Start of the range as of now, in the local time zone.
   */
  public long getStart() { return getStart(System.currentTimeMillis()); }

  /**
   * End of the range as of now, in the local time zone.
   */
  public long getEnd() { return getEnd(System.currentTimeMillis()); }

  @Override
  public long getStart(long now) { return getStart(now, TimeZone.getDefault()); }

  @Override
  public long getEnd(long now) { return getEnd(now, TimeZone.getDefault()); }

  @Override
  public long getStart(long now, TimeZone tz)
  {
    // Absolute ranges ignore both now and the zone.
    if (tag == null) return start.getMillis();
    return compute(now, tz, true);
  }

  @Override
  public long getEnd(long now, TimeZone tz)
  {
    if (tag == null) return end.getMillis();
    return compute(now, tz, false);
  }

  private long compute(long now, TimeZone tz, boolean isStart)
  {
    // "all" runs from the epoch to now, with no calendar step.
    if (tag.equals("all")) return isStart ? 0L : now;
    // A null zone falls back to the default zone, and now is cleared to local midnight of its day
    // before any period snapping.
    Calendar c = Calendar.getInstance(tz == null ? TimeZone.getDefault() : tz);
    c.setTimeInMillis(now);
    c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0);
    c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
    int field;
    if (tag.startsWith("week") || tag.endsWith("Week"))
    {
      while (c.get(Calendar.DAY_OF_WEEK) != c.getFirstDayOfWeek()) c.add(Calendar.DAY_OF_MONTH, -1);
      // Walking back a day at a time reaches the calendar's first day of week, so one week step is
      // one WEEK_OF_YEAR.
      field = Calendar.WEEK_OF_YEAR;
    }
    else if (tag.startsWith("month") || tag.endsWith("Month"))
    {
      c.set(Calendar.DAY_OF_MONTH, 1);
      field = Calendar.MONTH;
    }
    else if (tag.startsWith("year") || tag.endsWith("Year"))
    {
      c.set(Calendar.DAY_OF_YEAR, 1);
      field = Calendar.YEAR;
    }
    else field = Calendar.DAY_OF_MONTH;

    // To-date ranges end at now, not at the end of the period.
    if (tag.endsWith("ToDate")) return isStart ? c.getTimeInMillis() : now;
    // yesterday, lastWeek, lastMonth and lastYear are one period back
    if (tag.startsWith("last") || tag.equals("yesterday")) c.add(field, -1);
    // The exclusive end is one period after the start. Take now as 2026-03-15 10:00 UTC in New
    // York: lastMonth snaps to 1 March 00:00 local (05:00 UTC under standard time), steps back to
    // 1 February, and ends at 1 March 05:00 UTC.
    if (!isStart) c.add(field, 1);
    return c.getTimeInMillis();
  }

////////////////////////////////////////////////////////////////
// BSimple
////////////////////////////////////////////////////////////////

  @Override
  public String encodeToString()
  {
    // A relative range encodes as its tag. An absolute range encodes as start, "..", end, which is
    // the form make(String) parses back.
    if (tag != null) return tag;
    try
    {
      return start.encodeToString() + ".." + end.encodeToString();
    }
    catch (Exception x)
    {
      throw new IllegalStateException(x);
    }
  }

  /**
   * Declares no IOException: BAnalyticsRpc decodes without a catch. Bad text throws
   * IllegalArgumentException.
   */
  @Override
  public BObject decodeFromString(String s)
  {
    return make(s);
  }

  @Override
  public String toString(Context cx)
  {
    return encodeToString();
  }

  @Override
  public boolean equals(Object o)
  {
    if (!(o instanceof BAnalyticTimeRange)) return false;
    // Equality compares the encoded text, so two absolute ranges with the same ends are equal, and
    // hashCode stays consistent with this.
    return encodeToString().equals(((BAnalyticTimeRange)o).encodeToString());
  }

  @Override
  public int hashCode() { return encodeToString().hashCode(); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAnalyticTimeRange.class);

  /**
   * Only one form is set: tag for relative ranges, or start and end for absolute ones. getStart,
   * getEnd and encodeToString branch on tag == null.
   */
  private final String tag;
  private final BAbsTime start;
  private final BAbsTime end;
}
