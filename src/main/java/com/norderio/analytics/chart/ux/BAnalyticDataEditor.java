/*
 * A single shared instance that points the web UI at the JavaScript module for editing analytic
 * data. The form-factor and offline marker interfaces let that module be offered in those
 * contexts.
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

public class BAnalyticDataEditor extends BSingleton
  implements BIJavaScript, BIFormFactorMini, BIOffline {

  private BAnalyticDataEditor()                   {}
  public  static final BAnalyticDataEditor INSTANCE = new BAnalyticDataEditor();

////////////////////////////////////////////////////////////////
// Interfaces
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAnalyticDataEditor.class);

  /**
   * The Context is ignored, so every caller gets the same module reference held in JS_INFO.
   */
  @Override
  public JsInfo getJsInfo(Context cx){
    return JS_INFO;
  }

  private static final JsInfo JS_INFO =
    JsInfo.make(BOrd.make("module://analytics/rc/chart/fe/AnalyticDataEditorFE.js"));

}
