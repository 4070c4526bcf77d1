/*
 * A trend whose hasNext() is false from the first call; it holds only the given context.
 */
package com.norderio.analytics.trend;

import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * A trend without samples.
 */
public class EmptyTrend
  extends AbstractTrend
{
  public EmptyTrend(AnalyticContext cx)
  {
    super(cx);
  }

  @Override
  protected AnalyticValue getNext()
  {
    return null;
  }
}
