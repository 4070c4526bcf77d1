/*
 * Singleton that points the web layer at the AnalyticBaselineEditor module for baseline time range
 * configuration; it declares no AgentOn target.
 */
package com.norderio.analytics.report.ux.fe;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMini;
import javax.baja.web.BIOffline;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

/**
 * No constructor is declared, so the implicit public one builds INSTANCE and further instances can
 * be created.
 */
@NiagaraType
public class BBaselineTimeRangeConfigFE
    extends BSingleton
    implements BIJavaScript, BIFormFactorMini, BIOffline
{
  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BBaselineTimeRangeConfigFE.class);

/*+ ------------ END BAJA AUTO GENERATED CODE ------------ +*/


  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // Builds a fresh JsInfo per call, without a build type.
    return JsInfo.make(BOrd.make("module://analytics/rc/report/fe/AnalyticBaselineEditor.js"));
  }

  public static final BBaselineTimeRangeConfigFE INSTANCE = new BBaselineTimeRangeConfigFE();
}
