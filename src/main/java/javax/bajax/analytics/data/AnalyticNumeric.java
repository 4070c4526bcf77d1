package javax.bajax.analytics.data;

/**
 * Interface defining a data holder for a numeric value.
 *
 */
public interface AnalyticNumeric
  extends AnalyticValue
{

  /**
   * Takes a double, matching toNumeric(). Returns the base AnalyticValue type.
   */
  AnalyticValue setValue(final double value);

}
