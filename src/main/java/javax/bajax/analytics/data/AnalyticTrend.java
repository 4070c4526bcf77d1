package javax.bajax.analytics.data;

import java.util.Iterator;

import javax.bajax.analytics.AnalyticContext;

/**
 * Represent an sequence of time based entries that have a {@link AnalyticValue value}, {@link AnalyticValue#getStatus status}
 * and {@link AnalyticValue#getTimestamp timestamp}
 *
 */
public interface AnalyticTrend
  extends Iterator<AnalyticValue>
{

  /**
   * Return analytic context
   */
  AnalyticContext getContext();

  /**
   * Returns true if the iteration has more elements.
   */
  boolean hasNext();

  /**
   * Returns the next element in the iteration.
   *
   * This method may return the same instance of {@link AnalyticValue}
   * with every call.
   */
  AnalyticValue next();

  /**
   * Set the analytic context
   *
   * @param context Context to set
   */
  AnalyticTrend setContext(AnalyticContext context);

  /**
   * Close the trend freeing resources if possible.
   */
  void close();

}
