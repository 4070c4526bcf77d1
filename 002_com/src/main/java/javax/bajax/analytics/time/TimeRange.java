package javax.bajax.analytics.time;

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
}
