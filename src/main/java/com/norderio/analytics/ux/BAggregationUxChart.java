/*
 * Exposes the AggregationChart module as a maximum-form-factor chartable history agent that can
 * also be rendered to PDF. getJsInfo returns a JsInfo cached at class load and tied to the
 * analytics JavaScript build.
 */
package com.norderio.analytics.ux;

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
public class BAggregationUxChart extends BSingleton
    implements BIJavaScript, BIFormFactorMax, BIChartableHistoryAgent, BIJavaScriptToPdf
{
  private BAggregationUxChart()
  {
  }


  /**
   * Built before TYPE and jsInfo are assigned, so the constructor must not reach either.
   */
  public static final BAggregationUxChart INSTANCE = new BAggregationUxChart();

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BAggregationUxChart.class);

  @Override
  public JsInfo getJsInfo(Context context)
  {
    return jsInfo;
  }

  /**
   * Referencing BAnalyticsWebChartJsBuild.TYPE initializes that build class during this class's
   * own initialization.
   */
  private static final JsInfo jsInfo =
      JsInfo.make(BOrd.make("module://analytics/rc/chart/aggregation/AggregationChart.js"), BAnalyticsWebChartJsBuild.TYPE);

}
