/*
 * Turns each sampling interval into bucket arithmetic in a time zone. getStart floors a time to
 * the start of its bucket, and getNext steps from one bucket start to the next, so callers walk
 * buckets by calling getStart once and then getNext repeatedly. Sub-day intervals use fixed
 * lengths from MILLIS, indexed by ordinal and counted from local midnight. Day and longer
 * intervals use Calendar fields in the zone. Ordinal none leaves a time unchanged and steps one
 * millisecond.
 */
package javax.bajax.analytics.time;

import java.util.Calendar;
import java.util.TimeZone;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.bajax.analytics.AnalyticConstants;

/**
 * The analytic sampling intervals; ordinals are the INTERVAL_* codes. Buckets up to twelve hours
 * are counted from local midnight; day, week, month, quarter and year follow the calendar.
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range(value = "none", ordinal = 0), @Range(value = "second", ordinal = 1),
    @Range(value = "fiveSeconds", ordinal = 2), @Range(value = "tenSeconds", ordinal = 3),
    @Range(value = "fifteenSeconds", ordinal = 4), @Range(value = "thirtySeconds", ordinal = 5),
    @Range(value = "minute", ordinal = 6), @Range(value = "fiveMinutes", ordinal = 7),
    @Range(value = "tenMinutes", ordinal = 8), @Range(value = "fifteenMinutes", ordinal = 9),
    @Range(value = "twentyMinutes", ordinal = 10), @Range(value = "thirtyMinutes", ordinal = 11),
    @Range(value = "hour", ordinal = 12), @Range(value = "twoHours", ordinal = 13),
    @Range(value = "threeHours", ordinal = 14), @Range(value = "fourHours", ordinal = 15),
    @Range(value = "sixHours", ordinal = 16), @Range(value = "twelveHours", ordinal = 17),
    @Range(value = "day", ordinal = 18), @Range(value = "week", ordinal = 19),
    @Range(value = "month", ordinal = 20), @Range(value = "quarter", ordinal = 21),
    @Range(value = "year", ordinal = 22)
  }
)
public final class BInterval
  extends BFrozenEnum
  implements Interval, AnalyticConstants
{
  private BInterval(int ordinal) { super(ordinal); }

  // Both lookups go through the enum range, so they return the shared constants and can be
  // compared by identity.
  public static BInterval make(int ordinal) { return (BInterval)none.getRange().get(ordinal, false); }
  public static BInterval make(String tag) { return (BInterval)none.getRange().get(tag); }

  public static final BInterval none = new BInterval(INTERVAL_NONE);
  public static final BInterval second = new BInterval(INTERVAL_SECOND);
  public static final BInterval fiveSeconds = new BInterval(INTERVAL_FIVE_SECONDS);
  public static final BInterval tenSeconds = new BInterval(INTERVAL_TEN_SECONDS);
  public static final BInterval fifteenSeconds = new BInterval(INTERVAL_FIFTEEN_SECONDS);
  public static final BInterval thirtySeconds = new BInterval(INTERVAL_THIRTY_SECONDS);
  public static final BInterval minute = new BInterval(INTERVAL_MINUTE);
  public static final BInterval fiveMinutes = new BInterval(INTERVAL_FIVE_MINUTES);
  public static final BInterval tenMinutes = new BInterval(INTERVAL_TEN_MINUTES);
  public static final BInterval fifteenMinutes = new BInterval(INTERVAL_FIFTEEN_MINUTES);
  public static final BInterval twentyMinutes = new BInterval(INTERVAL_TWENTY_MINUTES);
  public static final BInterval thirtyMinutes = new BInterval(INTERVAL_THIRTY_MINUTES);
  public static final BInterval hour = new BInterval(INTERVAL_HOUR);
  public static final BInterval twoHours = new BInterval(INTERVAL_TWO_HOURS);
  public static final BInterval threeHours = new BInterval(INTERVAL_THREE_HOURS);
  public static final BInterval fourHours = new BInterval(INTERVAL_FOUR_HOURS);
  public static final BInterval sixHours = new BInterval(INTERVAL_SIX_HOURS);
  public static final BInterval twelveHours = new BInterval(INTERVAL_TWELVE_HOURS);
  public static final BInterval day = new BInterval(INTERVAL_DAY);
  public static final BInterval week = new BInterval(INTERVAL_WEEK);
  public static final BInterval month = new BInterval(INTERVAL_MONTH);
  public static final BInterval quarter = new BInterval(INTERVAL_QUARTER);
  public static final BInterval year = new BInterval(INTERVAL_YEAR);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInterval.class);

  public static final BInterval DEFAULT = none;

////////////////////////////////////////////////////////////////
// Interval
////////////////////////////////////////////////////////////////

  @Override
  public long getStart(long time, TimeZone tz)
  {
    int o = getOrdinal();
    // none has no buckets, so each time is its own start.
    if (o == INTERVAL_NONE) return time;
    // A null zone means the default zone. Clearing to local midnight already gives the answer for
    // day, which falls to the switch default.
    Calendar c = Calendar.getInstance(tz == null ? TimeZone.getDefault() : tz);
    c.setTimeInMillis(time);
    c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0);
    c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
    // Ordinals below day are second through twelveHours, each with a fixed length in MILLIS.
    if (o < INTERVAL_DAY)
    {
      long midnight = c.getTimeInMillis();
      long len = MILLIS[o];
      // Buckets count elapsed milliseconds from local midnight. Take 15:40 UTC on 2026-03-08 in
      // New York: midnight is 05:00 UTC and 640 minutes have passed, which floors to 630 for
      // fifteen minutes, giving 15:30 UTC. On that 23-hour day, twelveHours splits at 17:00 UTC,
      // which is 13:00 local.
      return midnight + ((time - midnight) / len) * len;
    }
    switch (o)
    {
      // Steps back day by day to the Calendar's first day of week, which follows its default
      // locale.
      case INTERVAL_WEEK:
        while (c.get(Calendar.DAY_OF_WEEK) != c.getFirstDayOfWeek()) c.add(Calendar.DAY_OF_MONTH, -1);
        break;
      case INTERVAL_MONTH: c.set(Calendar.DAY_OF_MONTH, 1); break;
      case INTERVAL_QUARTER:
        // Day 1 is set so that a date like 31 May does not become 31 April, which a lenient
        // Calendar rolls into May. The month is then floored to a multiple of three, so March
        // (month 2) gives January (0).
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.MONTH, (c.get(Calendar.MONTH) / 3) * 3);
        break;
      case INTERVAL_YEAR: c.set(Calendar.DAY_OF_YEAR, 1); break;
      default: break;
    }
    return c.getTimeInMillis();
  }

  @Override
  public long getNext(long start, TimeZone tz)
  {
    int o = getOrdinal();
    // none advances one millisecond so a loop over buckets still moves forward.
    if (o == INTERVAL_NONE) return start + 1;
    // Sub-day steps add fixed milliseconds and ignore the zone.
    if (o < INTERVAL_DAY) return start + MILLIS[o];
    Calendar c = Calendar.getInstance(tz == null ? TimeZone.getDefault() : tz);
    c.setTimeInMillis(start);
    switch (o)
    {
      // Calendar steps land on local midnight across a zone shift, so a day can be 23 or 25 hours
      // long; 2026-03-08 in New York is 23.
      case INTERVAL_DAY: c.add(Calendar.DAY_OF_MONTH, 1); break;
      case INTERVAL_WEEK: c.add(Calendar.DAY_OF_MONTH, 7); break;
      case INTERVAL_MONTH: c.add(Calendar.MONTH, 1); break;
      case INTERVAL_QUARTER: c.add(Calendar.MONTH, 3); break;
      // Year, and any ordinal above quarter, steps one year.
      default: c.add(Calendar.YEAR, 1); break;
    }
    return c.getTimeInMillis();
  }

  // Indexed by ordinal, so its order must match the range annotation from none through
  // twelveHours. Entry 0 is never used as a divisor because none returns early.
  private static final long[] MILLIS =
  {
    0L, MILLIS_SECOND, MILLIS_FIVE_SECONDS, MILLIS_TEN_SECONDS, MILLIS_FIFTEEN_SECONDS,
    MILLIS_THIRTY_SECONDS, MILLIS_MINUTE, MILLIS_FIVE_MINUTES, MILLIS_TEN_MINUTES,
    MILLIS_FIFTEEN_MINUTES, MILLIS_TWENTY_MINUTES, MILLIS_THIRTY_MINUTES, MILLIS_HOUR,
    MILLIS_TWO_HOURS, MILLIS_THREE_HOURS, MILLIS_FOUR_HOURS, MILLIS_SIX_HOURS, MILLIS_TWELVE_HOURS
  };
}
