package javax.bajax.analytics.time;

import java.util.TimeZone;

/**
 * A span of time that may be relative to the current time.
 */
public interface TimeRange
{
  /**
   * Returns the first millisecond of the range, relative to now.
   */
  long getStart(long now);

  /**
   * Returns the end of the range (exclusive), relative to now.
   */
  long getEnd(long now);

  /**
   * Returns the first millisecond of the range, relative to now, in the time zone.
   */
  long getStart(long now, TimeZone tz);

  /**
   * Returns the end of the range (exclusive), relative to now, in the time zone.
   */
  long getEnd(long now, TimeZone tz);
}
