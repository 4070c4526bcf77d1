/*
 * Registered as an agent on analytics:IAnalyticNode, this singleton acts as a JavaScript menu
 * agent and is marked BIOffline. Its only behaviour is to point the web UI at one module script.
 */
package com.norderio.analytics.report.ux.configuration;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIOffline;
import javax.baja.web.js.JsInfo;
import javax.baja.webeditors.menu.BIJavaScriptMenuAgent;

@NiagaraType(agent = @AgentOn(types = "analytics:IAnalyticNode"))
public class BAnalyticGroupMenuAgent extends BSingleton implements BIJavaScriptMenuAgent, BIOffline {

//region Singleton admin
  public static final BAnalyticGroupMenuAgent INSTANCE = new BAnalyticGroupMenuAgent();

  //endregion

//region Type

  @Override
  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BAnalyticGroupMenuAgent.class);

//endregion

//region BIJavaScriptMenuAgent implementation

  @Override
  public JsInfo getJsInfo(Context context) {
    return JS_INFO;
  }
  /**
   * Built once when the class loads. getJsInfo returns this same object whatever context it is
   * given.
   */
  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://analytics/rc/report/util/analyticGroupMenuAgent.js"));


//endregion
  
}
