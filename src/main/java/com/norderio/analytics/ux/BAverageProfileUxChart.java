/*
 * Exposes the AverageProfileChart module as a maximum-form-factor chartable history agent that
 * also implements collection support and PDF rendering. getJsInfo always returns the same JsInfo,
 * made once at class load and tied to the analytics build.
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
public class BAverageProfileUxChart extends BSingleton
    implements BIJavaScript, BIFormFactorMax, BIChartableHistoryAgent, BICollectionSupport, BIJavaScriptToPdf
{
  private BAverageProfileUxChart()
  {
  }


  /**
   * Built before TYPE and jsInfo are assigned; the private constructor must not reach them.
   */
  public static final BAverageProfileUxChart INSTANCE = new BAverageProfileUxChart();

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BAverageProfileUxChart.class);

  @Override
  public JsInfo getJsInfo(Context context)
  {
    return jsInfo;
  }

  /**
   * Initializing this field also initializes BAnalyticsWebChartJsBuild if it is not loaded yet.
   */
  private static final JsInfo jsInfo =
    JsInfo.make(BOrd.make("module://analytics/rc/chart/averageprofile/AverageProfileChart.js"), BAnalyticsWebChartJsBuild.TYPE);

}
