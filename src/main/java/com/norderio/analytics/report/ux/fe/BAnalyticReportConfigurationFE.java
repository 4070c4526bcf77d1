/*
 * Maps report configuration editing to the JSONAnalyticReportConfigEditor module, which sits under
 * report/base rather than report/fe like the other editor modules. One shared instance is exposed,
 * and no AgentOn target is declared.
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
 * Front-End component of analytic report configuration.
 */
@NiagaraType
public class BAnalyticReportConfigurationFE
    extends BSingleton implements BIJavaScript, BIFormFactorMini, BIOffline
{
  private BAnalyticReportConfigurationFE()
  {

  }

  @Override
  public Type getType()
  {
    return TYPE;
  }

  /**
   * TYPE is declared above INSTANCE here, so the type is loaded before the singleton exists, the
   * reverse of the order in several sibling editors.
   */
  public static final Type TYPE = Sys.loadType(BAnalyticReportConfigurationFE.class);

/*+ ------------ END BAJA AUTO GENERATED CODE ------------ +*/

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    return JsInfo.make(BOrd.make("module://analytics/rc/report/base/JSONAnalyticReportConfigEditor.js"));
  }

  public static final BAnalyticReportConfigurationFE INSTANCE =
      new BAnalyticReportConfigurationFE();
}
