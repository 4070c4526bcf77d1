package com.norderio.analytics.algorithm;

import javax.baja.nav.BINavNode;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * A block of an algorithm: computes a value or a trend from the blocks linked into its inputs.
 */
public interface AlgorithmBlock
{
  /**
   * The block linked into input idx, or null when that input is not connected.
   */
  AlgorithmBlock getInput(int idx);

  int getInputCount();

  /**
   * The value used for input idx when it is not connected.
   */
  AnalyticValue getInputDefault(int idx, AnalyticContext cx);

  AnalyticTrend getTrend(AnalyticContext cx);

  AnalyticValue getValue(AnalyticContext cx);

  boolean hasTrend(AnalyticContext cx);

  /**
   * Whether the block can be evaluated at the node.
   */
  boolean isAvailable(BINavNode node);

  boolean isInputRequired(int idx);
}
