/*
 * Singleton agent on analytics:MissingDataStrategy values that gives web views their editor for
 * that setting. getJsInfo names the JavaScript module to fetch and the chart build type whose
 * bundle carries it. The mini form-factor and offline interfaces let the editor be offered in
 * small layouts and without a station connection.
 */
package com.norderio.analytics.report.ux.configuration;

import com.norderio.analytics.ux.BAnalyticsWebChartJsBuild;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMini;
import javax.baja.web.BIOffline;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

@NiagaraType(agent=@AgentOn(types="analytics:MissingDataStrategy"))
@NiagaraSingleton
public class BMissingDataStrategyEditor
  extends BSingleton
    implements BIJavaScript, BIFormFactorMini, BIOffline {

  public static final BMissingDataStrategyEditor INSTANCE = new BMissingDataStrategyEditor();

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMissingDataStrategyEditor.class);

  @Override
  public JsInfo getJsInfo(Context cx) {
    return JS_INFO;
  }

  /**
   * Fixed at class load after INSTANCE and TYPE, so the context argument to getJsInfo has no
   * effect on the module returned.
   */
  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://analytics/rc/report/fe/MissingDataStrategyEditor.js"), BAnalyticsWebChartJsBuild.TYPE);

}
