/*
 * Consumer of AnalyticValues that exposes a combined value, a count, a combination code, and reset
 * and update operations.
 */
package javax.bajax.analytics.data;

import java.util.function.Consumer;

import javax.bajax.analytics.AnalyticConstants;

/**
 * Interface defining common behaviour for combining values
 */
public interface Combiner
  extends AnalyticConstants, Consumer<AnalyticValue>
{

  void accept(final AnalyticValue value);

  int getCount();

  AnalyticValue getValue();

  int getCombination();

  Combiner reset();

  boolean update(final AnalyticValue value);

}
