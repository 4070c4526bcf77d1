package javax.bajax.analytics.time;

import java.util.TimeZone;

/**
 * A sampling interval. Ordinal 0 means no interval.
 */
public interface Interval
{
  int getOrdinal();

  /**
   * Returns the start of the interval bucket containing the time, aligned in the time zone.
   */
  long getStart(long time, TimeZone tz);

  /**
   * Returns the start of the bucket that follows the bucket starting at start.
   */
  long getNext(long start, TimeZone tz);
}
