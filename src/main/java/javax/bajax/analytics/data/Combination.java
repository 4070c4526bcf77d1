/*
 * Names a combination by ordinal and tag, and creates its combiners.
 */
package javax.bajax.analytics.data;

import javax.bajax.analytics.AnalyticConstants;

public interface Combination
  extends AnalyticConstants
{

  int getOrdinal();

  String getTag();

  Combiner makeCombiner();

}
