/*
 * Registers a singleton, script-backed view as an agent on analytics:AnalyticReportFolder, offered
 * only to users holding the ri permissions. When the framework asks for the client script through
 * getJsInfo, it gets a fixed JsInfo. That JsInfo names the report list view module and ties it to
 * the BAnalyticsWebChartJsBuild type, so that build is loaded with the view. The class keeps no
 * per-instance state.
 */
package com.norderio.analytics.report.ux;

import com.norderio.analytics.ux.BAnalyticsWebChartJsBuild;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMax;
import javax.baja.web.BIOffline;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

/**
 * BAnalyticUxReportListView provides the client-side view for an analytic report folder
 *
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "analytics:AnalyticReportFolder" },
    requiredPermissions = "ri"
  )
)

public class BAnalyticUxReportListView
  extends BSingleton implements BIJavaScript, BIFormFactorMax, BIOffline
{
  /**
   * Get the singleton instance.
   */
  public static final BAnalyticUxReportListView INSTANCE = new BAnalyticUxReportListView();
  //Initializing Type
  /**
   * {@inheritDoc}
   */
  @Override
  public Type getType() {
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BAnalyticUxReportListView.class);
  
   // The context is ignored, so every caller gets the same static JsInfo.
   @Override
  public JsInfo getJsInfo(Context cx) {
    return JS_INFO;
  }


  /**
   * JsInfo pairs the view js with the BAnalyticsWebChartJsBuild type
   */
  private static final JsInfo JS_INFO =
    JsInfo.make(BOrd.make("module://analytics/rc/report/menu/ReportListView.js"),
                BAnalyticsWebChartJsBuild.TYPE);

  
}
