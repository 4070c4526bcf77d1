/*
 * A single shared instance that names AnalyticUxWebChartSettingsFE.js as the JavaScript module for
 * this web UI. It also carries the form-factor and offline marker interfaces.
 */
package com.norderio.analytics.chart.ux;

import javax.baja.naming.BOrd;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMini;
import javax.baja.web.BIOffline;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

public class BAnalyticUxWebChartParamsFE extends BSingleton
  implements BIJavaScript, BIFormFactorMini, BIOffline {

  private BAnalyticUxWebChartParamsFE(){}
  public  static final BAnalyticUxWebChartParamsFE INSTANCE = new BAnalyticUxWebChartParamsFE();

////////////////////////////////////////////////////////////////
// Interfaces
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAnalyticUxWebChartParamsFE.class);

  /**
   * The Context is not consulted, so each call returns the same JsInfo built once in JS_INFO.
   */
  @Override
  public JsInfo getJsInfo(Context cx){
    return JS_INFO;
  }

  private static final JsInfo JS_INFO =
    JsInfo.make(BOrd.make("module://analytics/rc/chart/fe/AnalyticUxWebChartSettingsFE.js"));

}
