/*
 * Supplies the browser with the AnalyticDataTagSelector JavaScript module through one shared
 * singleton whose getJsInfo result the web layer reads. Its NiagaraType annotation names no
 * AgentOn target, so nothing here binds it to a value type.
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

@NiagaraType
public class BAnalyticDataTagFE
    extends BSingleton
    implements BIJavaScript, BIFormFactorMini, BIOffline
{
  /**
   * Built before TYPE is assigned, so the private constructor must not call getType.
   */
  public static final BAnalyticDataTagFE INSTANCE = new BAnalyticDataTagFE();

  private BAnalyticDataTagFE()
  {
  }


  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BAnalyticDataTagFE.class);

/*+ ------------ END BAJA AUTO GENERATED CODE ------------ +*/

  public JsInfo getJsInfo(Context cx)
  {
    return JsInfo.make(BOrd.make("module://analytics/rc/report/fe/AnalyticDataTagSelector.js"));
  }

}
