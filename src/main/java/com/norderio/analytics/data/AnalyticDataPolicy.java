package com.norderio.analytics.data;

import javax.baja.sys.BFacets;
import javax.baja.tag.Id;
import javax.bajax.analytics.data.Combination;

/**
 * The defaults (aggregation, rollup, facets such as units) that apply to a data id.
 */
public interface AnalyticDataPolicy
{
  boolean getEnabled();

  void setEnabled(boolean enabled);

  BFacets getFacets();

  Combination getDefaultAggregation();

  Combination getDefaultRollup();

  Id getDataId();
}
