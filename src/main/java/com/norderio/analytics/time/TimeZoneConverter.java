package com.norderio.analytics.time;

import java.util.TimeZone;

/**
 * Shifts times so that the wall clock of one time zone reads the same in another.
 */
public class TimeZoneConverter
{
  public static TimeZoneConverter make(TimeZone from, TimeZone to)
  {
    return new TimeZoneConverter(from, to);
  }

  private TimeZoneConverter(TimeZone from, TimeZone to)
  {
    this.from = from;
    this.to = to;
  }

  /**
   * Adds the difference between the zones' offsets at that instant.
   */
  public long convert(long time)
  {
    if (from.hasSameRules(to)) return time;
    return time + from.getOffset(time) - to.getOffset(time);
  }

  private final TimeZone from;
  private final TimeZone to;
}
