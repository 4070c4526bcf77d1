/*
 * Provides an ord scheme named "webAnalyticsRollup" that computes the same rollup as its parent
 * scheme. It repackages the parent's result as a BAnalyticsStatusValue that also carries the base
 * ord, the series name and the unit, all taken from the resolve context.
 */
package com.norderio.analytics.naming;

import javax.baja.naming.OrdTarget;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.bajax.analytics.AnalyticContext;

/**
 * Same ord as BRollupOrdScheme, but resolves to a BAnalyticsStatusValue.
 */
public class BWebAnalyticsRollup extends BRollupOrdScheme {
  ////////////////////////////////////////////////////////////////
// Ord
////////////////////////////////////////////////////////////////

  /**
   * Singleton to use while parsing the ord.
   */
  public static final BWebAnalyticsRollup INSTANCE = new BWebAnalyticsRollup();
  
////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public BWebAnalyticsRollup()
  {
    // The string given to the parent is the scheme id under which this scheme's ords are written
    // and parsed.
    super("webAnalyticsRollup");
  }

////////////////////////////////////////////////////////////////
// Resolve
////////////////////////////////////////////////////////////////

  @Override
  protected BStatusValue resolve(AnalyticContext cx)
  {
    // The parent does the actual rollup; its result is cast to BStatusValue, so any other result
    // type throws ClassCastException.
    BStatusValue bsValue = (BStatusValue)super.resolve(cx);
    BAnalyticsStatusValue analyticsStatusValue = new BAnalyticsStatusValue();
    // The value is stored twice, as a BSimple and as the raw value; the cast throws if the
    // rolled-up value is not a BSimple.
    analyticsStatusValue.setValue((BSimple)bsValue.getValueValue());
    analyticsStatusValue.setValueValue(bsValue.getValueValue());
    analyticsStatusValue.setStatus(bsValue.getStatus());
    // The context base must be an OrdTarget, otherwise the cast throws; its ord is recorded on the
    // result.
    analyticsStatusValue.setOrd(((OrdTarget)cx.getBase()).getOrd());
    analyticsStatusValue.setSeriesName(cx.getFacet("seriesName").toString());
    analyticsStatusValue.setUnit(cx.getUnit(true));
    return analyticsStatusValue;
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWebAnalyticsRollup.class);

}
