/*
 * Presents a list of data sources as one. Trends from the sources that have them are gathered into
 * one aggregate trend, and current values are merged by the combiner of the context's aggregation.
 * The list passed in is kept as given and handed back by getSources, so later changes to it are
 * seen here.
 */
package com.norderio.analytics.data;

import com.norderio.analytics.trend.AggregateTrend;
import com.norderio.analytics.trend.EmptyTrend;

import java.util.ArrayList;

import javax.bajax.analytics.AnalyticConstants;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;
import javax.bajax.analytics.data.Combiner;

public class AggregateDataSource
  implements AnalyticConstants, AnalyticDataSource
{
  public AggregateDataSource(ArrayList<AnalyticDataSource> sources)
  {
    this.sources = sources;
  }

  @Override
  public AnalyticTrend getTrend(AnalyticContext cx)
  {
    ArrayList<AnalyticTrend> trends = new ArrayList<>();
    int len = sources.size();
    for (int i = 0; i < len; ++i)
    {
      AnalyticDataSource src = sources.get(i);
      if (src.hasTrend(cx))
      {
        AnalyticTrend trend = src.getTrend(cx);
        if (trend != null)
        {
          trends.add(src.getTrend(cx));
        }
      }
    }
    // When no trend is usable, an empty trend for the context is returned rather than null.
    if (trends.size() == 0)
    {
      return new EmptyTrend(cx);
    }
    return new AggregateTrend(trends);
  }

  @Override
  public AnalyticValue getValue(AnalyticContext cx)
  {
    Combiner combiner = cx.getAggregation(true).makeCombiner();
    int len = sources.size();
    for (int i = 0; i < len; ++i)
    {
      AnalyticValue val = sources.get(i).getValue(cx);
      // Sources that give no value are skipped; if every source gives none, the result is whatever
      // the combiner yields with no updates.
      if (val != null)
      {
        combiner.update(val);
      }
    }
    return combiner.getValue();
  }

  @Override
  public boolean hasTrend(AnalyticContext cx)
  {
    int len = sources.size();
    for (int i = 0; i < len; ++i)
    {
      // Stops at the first source that has a trend.
      if (sources.get(i).hasTrend(cx))
      {
        return true;
      }
    }
    return false;
  }

  public boolean isNull()
  {
    if (sources == null)
    {
      return true;
    }
    return sources.size() == 0;
  }

  public ArrayList<AnalyticDataSource> getSources()
  {
    return sources;
  }

  private ArrayList<AnalyticDataSource> sources;
}
