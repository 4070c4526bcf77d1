/*
 * Singleton agent bound to analytics:RawDataFilter values, handing the web UI the JavaScript
 * editor for them. Niagara calls getJsInfo to learn which module to load, and that module is built
 * with the analytics chart bundle. The form-factor and offline interfaces offer it in compact
 * views and offline use.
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

@NiagaraType(agent=@AgentOn(types="analytics:RawDataFilter"))
@NiagaraSingleton
public class BRawDataFilterEditor
  extends BSingleton
    implements BIJavaScript, BIFormFactorMini, BIOffline {

  public static final BRawDataFilterEditor INSTANCE = new BRawDataFilterEditor();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRawDataFilterEditor.class);

  @Override
  public JsInfo getJsInfo(Context cx) {
    return JS_INFO;
  }

  /**
   * Created once per class load, so every caller gets this one object no matter which context it
   * passes.
   */
  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://analytics/rc/report/fe/RawDataFilterEditor.js"), BAnalyticsWebChartJsBuild.TYPE);
  
}
