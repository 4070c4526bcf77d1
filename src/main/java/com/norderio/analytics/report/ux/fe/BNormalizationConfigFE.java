/*
 * Registers a singleton as an agent on analytics:NormalizationConfig and answers getJsInfo with
 * the AnalyticNormalizationEditor module, which the web layer loads to edit that type.
 */
package com.norderio.analytics.report.ux.fe;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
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
 * No constructor is declared, so the implicit public one is used for INSTANCE.
 */
@NiagaraType(
  agent = @AgentOn(
    types = {
      "analytics:NormalizationConfig"
    }
  )
)
public class BNormalizationConfigFE
    extends BSingleton
    implements BIJavaScript, BIFormFactorMini, BIOffline
{

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BNormalizationConfigFE.class);

/*+ ------------ END BAJA AUTO GENERATED CODE ------------ +*/

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // Each call makes a new JsInfo with no build type.
    return JsInfo.make(BOrd.make("module://analytics/rc/report/fe/AnalyticNormalizationEditor.js"));
  }

  public static final BNormalizationConfigFE INSTANCE = new BNormalizationConfigFE();
}
