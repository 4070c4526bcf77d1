/*
 * Registers a singleton as an agent on analytics:AnalyticDaysOfWeekBits and answers getJsInfo with
 * the AnalyticDayOfWeekEditor module, so the web layer can load that editor for day-of-week bit
 * values. The Mini form factor and offline interfaces add no methods here.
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
 * BAnalyticDayOfWeekFE
 * -FE: Frontend "Front-End" classes are used to associate baja type with BIJavaScript
 *
 */
@NiagaraType(
  agent = @AgentOn(
    types = {
      "analytics:AnalyticDaysOfWeekBits"
    }
  )
)
public class BAnalyticDayOfWeekFE
    extends BSingleton
    implements BIJavaScript, BIFormFactorMini, BIOffline
{
  public static final BAnalyticDayOfWeekFE INSTANCE = new BAnalyticDayOfWeekFE();

  // Private, so INSTANCE stays the only object; it runs before TYPE is set, so it must not call
  // getType.
  private BAnalyticDayOfWeekFE()
  {
  }

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BAnalyticDayOfWeekFE.class);

/*+ ------------ END BAJA AUTO GENERATED CODE ------------ +*/

  public JsInfo getJsInfo(Context cx)
  {
    // A new JsInfo is built on every call, with no build type attached.
    return JsInfo.make(BOrd.make("module://analytics/rc/report/fe/AnalyticDayOfWeekEditor.js"));
  }
}
