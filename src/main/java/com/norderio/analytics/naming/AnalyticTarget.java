package com.norderio.analytics.naming;

import javax.baja.naming.OrdTarget;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;

/**
 * The target of an analytic ord: the computed value over the base target, with the facets of the
 * analytic context (units, seriesName...).
 */
public class AnalyticTarget
  extends OrdTarget
{
  public AnalyticTarget(OrdTarget base, BObject value, BFacets facets)
  {
    super(base, value);
    this.facets = facets == null ? BFacets.NULL : facets;
  }

  @Override
  public BFacets getFacets()
  {
    return facets;
  }

  @Override
  public BObject getFacet(String name)
  {
    return facets.get(name);
  }

  private final BFacets facets;
}
