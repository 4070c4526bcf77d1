package javax.bajax.analytics.data;

/**
 * Interface defining a data holder for a value of type enum.
 *
 */
public interface AnalyticEnum
  extends AnalyticValue
{

  /**
   * Takes the enum as an int, matching toEnum() on AnalyticValue.
   */
  AnalyticValue setValue(final int value);

}
