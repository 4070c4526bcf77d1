/*
 * Exposes the AnalyticWebChart module as a maximum-form-factor chartable history agent with
 * collection support and PDF rendering. getJsInfo returns a single JsInfo built at class load and
 * tied to the analytics build.
 */
package com.norderio.analytics.ux;

import com.tridium.web.BICollectionSupport;

import javax.baja.history.BIChartableHistoryAgent;
import javax.baja.naming.BOrd;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMax;
import javax.baja.web.BIJavaScriptToPdf;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

/**
 * Container of BJavaScript components and libraries.
 */
public class BBaseC3UxChart extends BSingleton
    implements BIJavaScript, BIFormFactorMax, BIChartableHistoryAgent, BICollectionSupport,
    BIJavaScriptToPdf
{
  private BBaseC3UxChart()
  {
  }


  /**
   * Assigned before TYPE and jsInfo, so the private constructor must not depend on them.
   */
  public static final BBaseC3UxChart INSTANCE = new BBaseC3UxChart();

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BBaseC3UxChart.class);

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // Same cached object on every call; the context is ignored.
    return jsInfo;
  }

  private static final JsInfo jsInfo =
      JsInfo.make(BOrd.make("module://analytics/rc/chart/analyticwebchart/AnalyticWebChart.js"),
          BAnalyticsWebChartJsBuild.TYPE);

}
