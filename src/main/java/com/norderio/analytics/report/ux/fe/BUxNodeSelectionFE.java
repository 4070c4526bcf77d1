/*
 * Hands out one shared agent, bound through AgentOn to analytics:AnalyticNodeGroup, whose
 * getJsInfo names the UxNodeSelectionEditor module that the web layer loads to edit that group.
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
 * Defines the BJavaScript UX component for AnalyticNodeGroup.
 */
@NiagaraType(
  agent = @AgentOn(
    types = {
      "analytics:AnalyticNodeGroup"
    }
  )
)
public class BUxNodeSelectionFE
    extends BSingleton
    implements BIJavaScript, BIFormFactorMini, BIOffline
{
  // Built before TYPE is assigned, so the private constructor must not use getType.
  public static final BUxNodeSelectionFE INSTANCE = new BUxNodeSelectionFE();

  private BUxNodeSelectionFE()
  {
  }


  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BUxNodeSelectionFE.class);

/*+ ------------ END BAJA AUTO GENERATED CODE ------------ +*/

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // A new JsInfo is made per call, without a build type.
    return JsInfo.make(BOrd.make("module://analytics/rc/report/fe/UxNodeSelectionEditor.js"));
  }

}
