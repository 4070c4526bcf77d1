package com.norderio.analytics.ui;

/**
 * A binding that queries analytic data of a node: the node is the cell a node editor shows.
 */
public interface AnalyticBinding
{
  /** The node (an ord string) the binding queries. */
  BCellValue getNode();
}
