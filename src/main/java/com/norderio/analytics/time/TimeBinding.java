/*
 * Reads calendar fields from epoch milliseconds and adds calendar units to them. Each call uses a
 * fresh Calendar in the default time zone and locale, so calls share no state.
 */
package com.norderio.analytics.time;

import java.util.Calendar;

/**
 * Calendar helpers in the local time zone.
 */
public final class TimeBinding
{
  private TimeBinding()
  {
  }

  /**
   * Day of week, 1 (Sunday) to 7 (Saturday).
   */
  public static int getDayOfWeek(long time) { return cal(time).get(Calendar.DAY_OF_WEEK); }

  public static int getWeekOfMonth(long time) { return cal(time).get(Calendar.WEEK_OF_MONTH); }

  /**
   * Month, 0 (January) to 11.
   */
  public static int getMonth(long time) { return cal(time).get(Calendar.MONTH); }

  /**
   * Milliseconds since local midnight.
   */
  public static long getTimeOfDay(long time)
  {
    Calendar c = cal(time);
    // Example: 13:05:07.250 gives ((13*60+5)*60+7)*1000+250 = 47107250. The fields are wall-clock
    // ones, so on a daylight-saving day this can differ from the time elapsed since midnight.
    return ((c.get(Calendar.HOUR_OF_DAY) * 60L + c.get(Calendar.MINUTE)) * 60L + c.get(Calendar.SECOND)) * 1000L
      + c.get(Calendar.MILLISECOND);
  }

  public static long addSeconds(int qty, long time) { return add(Calendar.SECOND, qty, time); }

  public static long addMinutes(int qty, long time) { return add(Calendar.MINUTE, qty, time); }

  public static long addHours(int qty, long time) { return add(Calendar.HOUR_OF_DAY, qty, time); }

  public static long addDays(int qty, long time) { return add(Calendar.DAY_OF_MONTH, qty, time); }

  public static long addWeeks(int qty, long time) { return add(Calendar.DAY_OF_MONTH, qty * 7, time); }

  public static long addMonths(int qty, long time) { return add(Calendar.MONTH, qty, time); }

  public static long addYears(int qty, long time) { return add(Calendar.YEAR, qty, time); }

  private static long add(int field, int qty, long time)
  {
    Calendar c = cal(time);
    // Calendar.add keeps wall-clock fields, so adding one day across a daylight-saving change
    // moves the instant by 23 or 25 hours. Month adds clamp the day: January 31 plus one month
    // gives the last day of February.
    c.add(field, qty);
    return c.getTimeInMillis();
  }

  private static Calendar cal(long time)
  {
    Calendar c = Calendar.getInstance();
    c.setTimeInMillis(time);
    return c;
  }
}
