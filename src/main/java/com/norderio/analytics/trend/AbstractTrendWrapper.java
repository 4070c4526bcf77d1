package com.norderio.analytics.trend;

import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticTrend;

/**
 * A trend that transforms the samples of another trend; the context is the wrapped trend's unless
 * one is set here.
 */
public abstract class AbstractTrendWrapper
  extends AbstractTrend
{
  public AbstractTrendWrapper(AnalyticTrend trend)
  {
    this.trend = trend;
  }

  @Override
  public AnalyticContext getContext()
  {
    return cx != null ? cx : trend.getContext();
  }

  @Override
  public void close()
  {
    trend.close();
  }

  protected AnalyticTrend trend;
}
