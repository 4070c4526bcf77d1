// Stand-in for the host framework's javax.baja.sys.BAbsTime: only the members this project calls.
package javax.baja.sys;

import java.io.IOException;
import java.time.Instant;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import javax.baja.data.BIDataValue;
import javax.baja.timezone.BTimeZone;

/** An instant (java millis) seen in a time zone; NULL is a distinct "no time" value. */
public final class BAbsTime extends BSimple implements BIDataValue
{
  public static final BAbsTime DEFAULT = new BAbsTime(0L, BTimeZone.UTC, false);
  public static final BAbsTime NULL = new BAbsTime(0L, BTimeZone.UTC, true);
  /** 9999-12-31T23:59:59.999Z */
  public static final BAbsTime END_OF_TIME = new BAbsTime(253402300799999L, BTimeZone.UTC, false);

  public static BAbsTime now() { return make(System.currentTimeMillis()); }
  public static BAbsTime make(long millis) { return make(millis, BTimeZone.getLocal()); }
  public static BAbsTime make(long millis, BTimeZone tz) { return new BAbsTime(millis, tz == null ? BTimeZone.getLocal() : tz, false); }

  private BAbsTime(long millis, BTimeZone tz, boolean isNull)
  {
    this.millis = millis;
    this.tz = tz;
    this.isNull = isNull;
  }

  public long getMillis() { return millis; }
  public BTimeZone getTimeZone() { return tz; }
  public boolean isNull() { return isNull; }

  public BAbsTime add(BRelTime t) { return make(millis + t.getMillis(), tz); }
  public BAbsTime subtract(BRelTime t) { return make(millis - t.getMillis(), tz); }
  /** The time from this to the given time (positive when t is later). */
  public BRelTime delta(BAbsTime t) { return BRelTime.make(t.millis - millis); }
  public boolean isBefore(BAbsTime t) { return millis < t.millis; }
  public boolean isAfter(BAbsTime t) { return millis > t.millis; }

  private ZonedDateTime zdt() { return Instant.ofEpochMilli(millis).atZone(tz.getZoneId()); }
  private static BAbsTime of(ZonedDateTime z, BTimeZone tz) { return make(z.toInstant().toEpochMilli(), tz); }

  public int getYear() { return zdt().getYear(); }
  public BMonth getMonth() { return BMonth.make(zdt().getMonthValue() - 1); }
  /** Day of month, 1..31. */
  public BWeekday getWeekday() { return BWeekday.make(zdt().getDayOfWeek().getValue() % 7); }
  /** Millis since the local midnight of this time's day. */
  public long getTimeOfDayMillis() { return zdt().toLocalTime().toNanoOfDay() / 1_000_000L; }

  /** The same day at the given local time of day. */
  public BAbsTime timeOfDay(int hour, int min, int sec, int ms)
  {
    return of(zdt().with(LocalTime.of(hour, min, sec, ms * 1_000_000)), tz);
  }

  /** The same local time one month earlier (the day clamped to the month's length). */
  public BAbsTime prevMonth() { return of(zdt().minusMonths(1), tz); }

  public String toDateString(Context cx) { return isNull ? "null" : zdt().format(DATE); }

  /** Date and time; the facets showSeconds, showMilliseconds and showTimeZone of the context apply. */
  public String toString(Context cx)
  {
    if (isNull) return "null";
    BFacets f = BFacets.of(cx);
    String p = "dd-MMM-yyyy h:mm";
    if (f.getb("showSeconds", true)) p += ":ss";
    if (f.getb("showMilliseconds", false)) p += ".SSS";
    p += " a";
    if (f.getb("showTimeZone", true)) p += " z";
    return zdt().format(DateTimeFormatter.ofPattern(p, Locale.ENGLISH));
  }

  public boolean equals(Object o) { return o instanceof BAbsTime && ((BAbsTime)o).millis == millis && ((BAbsTime)o).isNull == isNull; }
  public int hashCode() { return Long.hashCode(millis) ^ (isNull ? 1 : 0); }

  /** ISO 8601 with offset, e.g. "2026-12-17T15:56:20.123+01:00"; "null" for NULL. */
  public String encodeToString() { return isNull ? "null" : zdt().format(ISO); }

  public BObject decodeFromString(String s) throws IOException
  {
    if (s == null || s.trim().equals("null")) return NULL;
    try { return make(OffsetDateTime.parse(s.trim()).toInstant().toEpochMilli()); }
    catch (RuntimeException e) { throw new IOException("Invalid abstime: " + s); }
  }

  private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSxxx");
  private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH);

  private final long millis;
  private final BTimeZone tz;
  private final boolean isNull;

  public static final Type TYPE = Sys.loadType(BAbsTime.class);
  public Type getType() { return TYPE; }
}
