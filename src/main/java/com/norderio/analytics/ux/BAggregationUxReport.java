/*
 * Exposes the AggregationReport container module as a maximum-form-factor chartable history agent;
 * unlike the aggregation chart it does not implement the PDF interface. getJsInfo returns one
 * JsInfo created at class load.
 */
package com.norderio.analytics.ux;

import javax.baja.history.BIChartableHistoryAgent;
import javax.baja.naming.BOrd;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMax;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

/**
 * Container of BJavaScript components and libraries.
 */
public class BAggregationUxReport extends BSingleton
    implements BIJavaScript, BIFormFactorMax, BIChartableHistoryAgent
{
  private BAggregationUxReport()
  {
  }


  public static final BAggregationUxReport INSTANCE = new BAggregationUxReport();

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BAggregationUxReport.class);

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    return jsInfo;
  }

  /**
   * Assigned after INSTANCE and TYPE, and tied to the analytics build, whose dependencies are the
   * web editors and web chart builds.
   */
  private static final JsInfo jsInfo =
    JsInfo.make(BOrd.make("module://analytics/rc/report/container/aggregation/AggregationReport.js"), BAnalyticsWebChartJsBuild.TYPE);

}
