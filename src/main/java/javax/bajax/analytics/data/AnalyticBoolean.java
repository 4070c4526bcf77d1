package javax.bajax.analytics.data;

/**
 * Interface defining a data holder for a value of type boolean.
 *
 */
public interface AnalyticBoolean
  extends AnalyticValue
{

  AnalyticBoolean set(final boolean value, final int status);

  /**
   * Same as the two-argument form, but also sets the timestamp of the sample.
   */
  AnalyticBoolean set(final long timestamp, final boolean value, final int status);

  AnalyticBoolean setValue(final boolean value);

}
