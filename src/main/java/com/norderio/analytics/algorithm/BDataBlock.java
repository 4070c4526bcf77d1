package com.norderio.analytics.algorithm;

import com.norderio.analytics.AnalyticContextWrapper;
import com.norderio.analytics.Analytics;
import com.norderio.analytics.BAnalyticService;
import com.norderio.analytics.data.AnalyticDataSource;
import com.norderio.analytics.data.NodeInfo;
import com.norderio.analytics.util.Tagging;
import com.norderio.analytics.util.Utils;

import java.util.Collection;
import java.util.function.Predicate;

import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Entity;
import javax.baja.tag.Id;
import javax.bajax.analytics.AnalyticConstants;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.algorithm.BOutputBlock;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;
import javax.bajax.analytics.data.Combination;

/**
 * Brings the data of the node the algorithm is evaluated at into the graph: the data of the data
 * id (e.g. "n:history") at the context's node, over the context's time range and interval. It has
 * no inputs and is available at a node that carries the data tag or provides sources of the data
 * (or, for an "alg" id, where that algorithm is available).
 */
@NiagaraType
@NiagaraProperty(name = "data", type = "String", defaultValue = "n:history")
public class BDataBlock
  extends BOutputBlock
{
  public static final Property data = newProperty(0, "n:history", BFacets.make("fieldEditor", BString.make("analytics:DataFe")));
  public String getData() { return getString(data); }
  public void setData(String v) { setString(data, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDataBlock.class);

  @Override
  public AnalyticTrend getTrend(AnalyticContext cx)
  {
    return Analytics.getTrend(prepare(cx));
  }

  @Override
  public AnalyticValue getValue(AnalyticContext cx)
  {
    return Analytics.getValue(prepare(cx));
  }

  @Override
  public boolean hasTrend(AnalyticContext cx)
  {
    AnalyticContext dcx = prepare(cx);
    if (dcx.getNode() == null || dcx.getData() == null) return false;
    AnalyticDataSource ds = NodeInfo.get(dcx.getNode(), true).getAnalyticDataSource(dcx.getData(), true, dcx);
    return ds != null && ds.hasTrend(dcx);
  }

  @Override
  public boolean isAvailable(BINavNode node)
  {
    Id id = getDataId();
    if (id == null || node == null) return false;
    if (id.getDictionary().equals("alg"))
    {
      BAnalyticService svc = BAnalyticService.getInstance();
      Algorithm alg = svc == null ? null : svc.getAlgorithm(id);
      return alg != null && alg != getParent() && alg.isAvailable(node);
    }
    BINavNode target = Utils.getProxyTarget(node);
    if (target instanceof AnalyticDataSource.Provider)
    {
      Collection<AnalyticDataSource> c = ((AnalyticDataSource.Provider)target).getDataSources(id);
      if (c != null && !c.isEmpty()) return true;
    }
    return Tagging.valueOf(target, id).isPresent();
  }

  /**
   * The data id, or null when the text is not one.
   */
  private Id getDataId()
  {
    try
    {
      return Id.newId(getData().trim());
    }
    catch (RuntimeException x)
    {
      return null;
    }
  }

  /**
   * The context for the data: this block's data id at the same node, without the algorithm's data
   * filter (the algorithm's data source applied it to the node), with the explicit rollup and
   * aggregation (but count, which the algorithm's data source applies to the result).
   */
  private AnalyticContext prepare(AnalyticContext cx)
  {
    AnalyticContextWrapper ret = new AnalyticContextWrapper(cx)
    {
      @Override
      public Predicate<Entity> getDataFilter() { return null; }
    };
    ret.setData(getDataId());
    Combination rollup = cx.getRollup(false), agg = cx.getAggregation(false);
    if (rollup != null) ret.setRollup(rollup);
    if (agg != null && agg.getOrdinal() != AnalyticConstants.COMBINATION_COUNT) ret.setAggregation(agg);
    return ret;
  }
}
