package com.norderio.analytics.algorithm;

import com.norderio.analytics.data.NodeInfo;
import com.norderio.analytics.data.NumericValue;
import com.norderio.analytics.trend.EmptyTrend;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Id;
import javax.bajax.analytics.AnalyticConstants;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.algorithm.BAlgorithmBlock;
import javax.bajax.analytics.algorithm.BOutputBlock;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * An algorithm: the data of the data id "alg:&lt;id&gt;" (the id defaults to the component's
 * name), computed at a node by the graph of blocks this component holds. The graph ends in an
 * output block: the child output block no other child block takes as an input. The analytic
 * service finds the algorithms placed under it by their data id.
 */
@NiagaraType
@NiagaraProperty(name = "id", type = "String", defaultValue = "")
@NiagaraProperty(name = "facets", type = "baja:Facets", defaultValue = "BFacets.NULL")
public class BAnalyticAlgorithm
  extends BComponent
  implements Algorithm, AnalyticConstants
{
  public static final Property id = newProperty(0, "", null);
  public String getId() { return getString(id); }
  public void setId(String v) { setString(id, v, null); }

  public static final Property facets = newProperty(0, BFacets.NULL, null);
  public BFacets getFacets() { return (BFacets)get(facets); }
  public void setFacets(BFacets v) { set(facets, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAnalyticAlgorithm.class);

////////////////////////////////////////////////////////////////
// Algorithm
////////////////////////////////////////////////////////////////

  /**
   * "alg:" and the id (the name when the id is empty); an id with a namespace is taken as it is.
   * Null when the text is not an id.
   */
  @Override
  public Id getDataId()
  {
    String s = getId().trim();
    if (s.isEmpty()) s = getName();
    if (s == null) return null;
    try
    {
      return s.indexOf(':') < 0 ? Id.newId(NS_ALGO, s) : Id.newId(s);
    }
    catch (RuntimeException x)
    {
      return null;
    }
  }

  @Override
  public AnalyticTrend getTrend(AnalyticContext cx)
  {
    BOutputBlock out = getOutputBlock();
    return out == null ? new EmptyTrend(cx) : out.getTrend(cx);
  }

  @Override
  public AnalyticValue getValue(AnalyticContext cx)
  {
    BOutputBlock out = getOutputBlock();
    AnalyticValue ret = out == null ? null : out.getValue(cx);
    return ret != null ? ret : new NumericValue(System.currentTimeMillis(), Double.NaN, STATUS_NULL);
  }

  @Override
  public boolean hasTrend(AnalyticContext cx)
  {
    BOutputBlock out = getOutputBlock();
    return out != null && out.hasTrend(cx);
  }

  @Override
  public boolean isAvailable(BINavNode node)
  {
    BOutputBlock out = getOutputBlock();
    return out != null && out.isAvailable(node);
  }

  /**
   * The output block of the graph (the first child output block that feeds no other child
   * block), or null.
   */
  private BOutputBlock getOutputBlock()
  {
    Set<Object> inputs = new HashSet<>();
    for (BAlgorithmBlock b : getChildren(BAlgorithmBlock.class))
      inputs.addAll(Arrays.asList(b.getInputBlocks()));
    for (BOutputBlock b : getChildren(BOutputBlock.class))
      if (!inputs.contains(b)) return b;
    return null;
  }

////////////////////////////////////////////////////////////////
// Changes: cached data sources of the algorithm are dropped
////////////////////////////////////////////////////////////////

  @Override
  public void started()
  {
    NodeInfo.clear();
  }

  @Override
  public void stopped()
  {
    NodeInfo.clear();
  }

  @Override
  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    if (isRunning()) NodeInfo.clear();
  }

  @Override
  public void added(Property p, Context cx)
  {
    if (isRunning()) NodeInfo.clear();
  }

  @Override
  public void removed(Property p, BValue old, Context cx)
  {
    if (isRunning()) NodeInfo.clear();
  }
}
