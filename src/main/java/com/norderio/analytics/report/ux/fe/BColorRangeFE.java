/*
 * Registers a singleton as an agent on analytics:ColorRange and answers getJsInfo with the
 * ColorRangeEditor module, so the web layer loads that editor for values of that type.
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
 * Relies on the implicit public constructor, since none is declared.
 */
@NiagaraType(
  agent = @AgentOn(
    types = {
      "analytics:ColorRange"
    }
  )
)
public class BColorRangeFE
    extends BSingleton
    implements BIJavaScript, BIFormFactorMini, BIOffline
{

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BColorRangeFE.class);

/*+ ------------ END BAJA AUTO GENERATED CODE ------------ +*/

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    return JsInfo.make(BOrd.make("module://analytics/rc/report/fe/ColorRangeEditor.js"));
  }

  // Created after TYPE is loaded, so getType already has a value when the instance first exists.
  public static final BColorRangeFE INSTANCE = new BColorRangeFE();
}
