/*
 * Supplies, as a shared singleton, the client script for a JavaScript menu agent. getJsInfo always
 * returns one constant JsInfo naming the report folder menu agent module and the
 * BAnalyticsWebChartJsBuild build type. Unlike the two views, its type annotation names no agent
 * target.
 */
package com.norderio.analytics.report.ux;

import com.norderio.analytics.ux.BAnalyticsWebChartJsBuild;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIOffline;
import javax.baja.web.js.JsInfo;
import javax.baja.webeditors.menu.BIJavaScriptMenuAgent;

@NiagaraType

public class BReportFolderMenuAgent
  extends BSingleton implements BIJavaScriptMenuAgent, BIOffline 
{

  public static final BReportFolderMenuAgent INSTANCE = new BReportFolderMenuAgent();
  
  /**
   * {@inheritDoc}
   */
   @Override
  public Type getType() { return TYPE; } 
  public static final Type TYPE =  Sys.loadType(BReportFolderMenuAgent.class);

  @Override
  public JsInfo getJsInfo(Context cx) { 
    return JS_INFO;
  }
  /**
   * Built once when the class loads, and the context argument of getJsInfo plays no part in it.
   */
  private static final JsInfo JS_INFO =
    JsInfo.make(BOrd.make("module://analytics/rc/report/menu/reportFolderMenuAgent.js"), BAnalyticsWebChartJsBuild.TYPE);   
}
