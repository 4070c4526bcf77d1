package com.norderio.analytics;

import com.norderio.analytics.data.AnalyticDataSource;
import com.norderio.analytics.data.NodeInfo;
import com.norderio.analytics.data.NumericValue;
import com.norderio.analytics.trend.AbstractTrendWrapper;
import com.norderio.analytics.trend.EmptyTrend;

import javax.baja.nav.BINavNode;
import javax.baja.tag.Id;
import javax.bajax.analytics.AnalyticConstants;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;
import javax.bajax.analytics.data.Combiner;

/**
 * The analytic engine the service registers: resolves the context's node and data id to a data
 * source (through NodeInfo) and asks it for the value or the trend; a rollup folds the trend over
 * the time range with the context's rollup.
 */
class AnalyticProvider
  implements Analytics.Provider, AnalyticConstants
{
  /**
   * The live value; a value with null status where there is no source or value.
   */
  @Override
  public AnalyticValue getValue(AnalyticContext cx)
  {
    AnalyticContextWrapper live = new AnalyticContextWrapper(cx);
    live.setHistory(false);
    AnalyticDataSource ds = find(live);
    AnalyticValue ret = ds == null ? null : ds.getValue(live);
    return ret != null ? ret : nullValue();
  }

  /**
   * The trend over the context's time range; an empty trend where there is no source or trend.
   */
  @Override
  public AnalyticTrend getTrend(AnalyticContext cx)
  {
    AnalyticDataSource ds = find(cx);
    if (ds == null || !ds.hasTrend(cx)) return new EmptyTrend(cx);
    AnalyticTrend trend = ds.getTrend(cx);
    if (trend == null) return new EmptyTrend(cx);
    // Only raw trends (history queries without an end) are clipped; an algorithm's data blocks
    // clip their own, and an offset block's samples lie outside the caller's range. Interval
    // trends keep to the range themselves, and their first bucket may begin before its start.
    if (NS_ALGO.equals(cx.getData().getDictionary()) || cx.getInterval(true).getOrdinal() != INTERVAL_NONE) return trend;
    return new RangeTrend(trend, cx.getStartTime(), cx.getEndTime());
  }

  /**
   * The trend over the time range folded by the rollup: status bits OR-ed, timestamp of the last
   * sample.
   */
  @Override
  public AnalyticValue getRollup(AnalyticContext cx)
  {
    AnalyticTrend trend = getTrend(cx);
    Combiner combiner = cx.getRollup(true).makeCombiner();
    try
    {
      while (trend.hasNext()) combiner.update(trend.next());
    }
    finally
    {
      trend.close();
    }
    if (combiner.getCount() == 0) return nullValue();
    return combiner.getValue().newCopy();
  }

  private static AnalyticDataSource find(AnalyticContext cx)
  {
    BINavNode node = cx.getNode();
    Id data = cx.getData();
    if (node == null || data == null) return null;
    return NodeInfo.get(node, true).getAnalyticDataSource(data, true, cx);
  }

  private static AnalyticValue nullValue()
  {
    return new NumericValue(System.currentTimeMillis(), Double.NaN, STATUS_NULL);
  }

  /**
   * Keeps the samples in [start, end); an end below 0 is open.
   */
  private static class RangeTrend
    extends AbstractTrendWrapper
  {
    RangeTrend(AnalyticTrend trend, long start, long end)
    {
      super(trend);
      this.start = start;
      this.end = end;
    }

    @Override
    protected AnalyticValue getNext()
    {
      while (trend.hasNext())
      {
        AnalyticValue v = trend.next();
        long ts = v.getTimestamp();
        if (end >= 0 && ts >= end) return null;
        if (ts >= start) return v;
      }
      return null;
    }

    private final long start;
    private final long end;
  }
}
