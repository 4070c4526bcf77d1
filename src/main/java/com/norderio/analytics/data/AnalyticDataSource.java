package com.norderio.analytics.data;

import java.util.Collection;

import javax.baja.tag.Id;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * A source of analytic values and trends for one data id.
 */
public interface AnalyticDataSource
{
  AnalyticTrend getTrend(AnalyticContext cx);

  AnalyticValue getValue(AnalyticContext cx);

  boolean hasTrend(AnalyticContext cx);

  /**
   * Implemented by nav nodes that supply their own data sources; the node search stops at them.
   */
  public interface Provider
  {
    Collection<AnalyticDataSource> getDataSources(Id data);
  }
}
