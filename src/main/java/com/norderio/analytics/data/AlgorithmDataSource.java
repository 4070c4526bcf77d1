/*
 * Supplies values and trends that an algorithm computes for one navigation node. When the
 * context's data filter rejects the node itself, the node's subtree is searched for passing nodes,
 * each contributing the data source that its NodeInfo gives for the algorithm's data id, and these
 * are combined through AggregateDataSource. Otherwise the algorithm runs with a context pointed at
 * this node. getTrend, getValue and hasTrend all make the same path choice.
 */
package com.norderio.analytics.data;

import com.norderio.analytics.AnalyticContextWrapper;
import com.norderio.analytics.algorithm.Algorithm;
import com.norderio.analytics.trend.OneCountTrend;
import com.norderio.analytics.util.Utils;

import java.util.ArrayList;
import java.util.function.Predicate;

import javax.baja.nav.BINavNode;
import javax.baja.tag.Entity;
import javax.baja.units.BUnit;
import javax.bajax.analytics.AnalyticConstants;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;

public class AlgorithmDataSource
  implements AnalyticConstants, AnalyticDataSource
{
  public AlgorithmDataSource(Algorithm algo, BINavNode node)
  {
    this.algo = algo;
    this.node = node;
  }

  @Override
  public AnalyticTrend getTrend(AnalyticContext cx)
  {
    Predicate<Entity> filter = cx.getDataFilter();
    AnalyticContextWrapper cw = new AnalyticContextWrapper(cx);
    // The trend's context carries the algorithm's units facet, or BUnit.NULL when the algorithm
    // has none, so a unit is always set on the wrapper.
    BUnit algoUnit = (BUnit)algo.getFacets().get("units");
    if (algoUnit != null) {
      cw.setUnit(algoUnit);
    }else{
      cw.setUnit(BUnit.NULL);
    }

    if (filter != null && !test(node, filter))
    {
      ArrayList<AnalyticDataSource> sources = null;
      sources = findSources(node, filter, sources, cx);
      if (sources == null || sources.size() == 0)
      {
        // No passing node with a data source means no trend at all, so callers get null here.
        return null;
      }
      AnalyticTrend ret = new AggregateDataSource(sources).getTrend(cx);
      ret.setContext(cw);
      return ret;
    }

    AnalyticTrend ret = algo.getTrend(prepare(cx));
    ret.setContext(cw);
    // With the count aggregation, the trend is wrapped in OneCountTrend. getValue likewise returns
    // 1.0 with the original timestamp and status.
    if (cx.getAggregation(true).getOrdinal() == COMBINATION_COUNT)
    {
      return new OneCountTrend(ret);
    }
    return ret;
  }

  @Override
  public AnalyticValue getValue(AnalyticContext cx)
  {
    Predicate<Entity> filter = cx.getDataFilter();
    if (filter != null && !test(node, filter))
    {
      ArrayList<AnalyticDataSource> sources = null;
      sources = findSources(node, filter, sources, cx);
      if (sources == null || sources.size() == 0)
      {
        return null;
      }
      return new AggregateDataSource(sources).getValue(cx);
    }
    AnalyticValue ret = algo.getValue(prepare(cx));
    if (cx.getAggregation(true).getOrdinal() == COMBINATION_COUNT)
    {
      NumericValue num = new NumericValue();
      num.setTimestamp(ret.getTimestamp());
      num.setStatus(ret.getStatus());
      num.setValue(1.0);
      return num;
    }
    return ret;
  }

  @Override
  public boolean hasTrend(AnalyticContext cx)
  {
    Predicate<Entity> filter = cx.getDataFilter();
    if (filter != null && !test(node, filter))
    {
      ArrayList<AnalyticDataSource> sources = null;
      sources = findSources(node, filter, sources, cx);
      if (sources == null || sources.size() == 0)
      {
        return false;
      }
      return new AggregateDataSource(sources).hasTrend(cx);
    }
    return algo.hasTrend(prepare(cx));
  }

  private AnalyticContext prepare(AnalyticContext cx)
  {
    // The context is reused only when it already names this exact node object; otherwise a wrapper
    // pointed at this node is passed on.
    if (cx.getNode() == node)
    {
      return cx;
    }
    return new AnalyticContextWrapper(cx).setNode(node);
  }

  /**
   * Walks the subtree depth first and builds the list lazily, so null means nothing was found. A
   * node that passes the filter and yields a data source ends the search down that branch. For
   * example, if a floor and the two rooms under it all pass and the floor has a source, only the
   * floor's source is added. A passing node without a source, or a failing node, has its children
   * searched.
   */
  private ArrayList<AnalyticDataSource> findSources(BINavNode node, Predicate<Entity> filter, ArrayList<AnalyticDataSource> sources, AnalyticContext cx)
  {
    if (test(node, filter))
    {
      NodeInfo info = NodeInfo.get(node, true);
      AnalyticDataSource source = info.getAnalyticDataSource(algo.getDataId(), true, cx);
      if (source != null)
      {
        if (sources == null)
        {
          sources = new ArrayList<>();
        }
        sources.add(source);
        return sources;
      }
    }
    if (!node.hasNavChildren())
    {
      return sources;
    }
    for (BINavNode kid : node.getNavChildren())
    {
      sources = findSources(kid, filter, sources, cx);
    }
    return sources;
  }

  private boolean test(BINavNode node, Predicate<Entity> filter)
  {
    node = Utils.getProxyTarget(node);
    // Proxy nodes are resolved to their target first; a node that is not a tag Entity never passes
    // the filter.
    if (node instanceof Entity)
    {
      return filter.test((Entity)node);
    }
    return false;
  }

  private Algorithm algo;

  private BINavNode node;
}
