package com.norderio.analytics.algorithm;

import javax.baja.nav.BINavNode;
import javax.baja.sys.BFacets;
import javax.baja.tag.Id;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * An analytic algorithm (a component): computes the data of its data id, in the "alg" namespace,
 * at a node.
 */
public interface Algorithm
{
  Id getDataId();

  /**
   * The facets of the computed data (e.g. units).
   */
  BFacets getFacets();

  AnalyticTrend getTrend(AnalyticContext cx);

  AnalyticValue getValue(AnalyticContext cx);

  boolean hasTrend(AnalyticContext cx);

  /**
   * Whether the algorithm can be evaluated at the node.
   */
  boolean isAvailable(BINavNode node);
}
