/*
 * Exposes the ChunkWidget module as a maximum-form-factor chartable history agent without
 * collection support or PDF rendering; getJsInfo returns one JsInfo built at class load and tied
 * to the analytics build.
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
public class BChunkUxChart extends BSingleton
    implements BIJavaScript, BIFormFactorMax, BIChartableHistoryAgent
{
  private BChunkUxChart()
  {
  }


  /**
   * Created before TYPE and jsInfo are assigned, so construction must not use them.
   */
  public static final BChunkUxChart INSTANCE = new BChunkUxChart();

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BChunkUxChart.class);

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    return jsInfo;
  }

  private static final JsInfo jsInfo =
    JsInfo.make(BOrd.make("module://analytics/rc/chart/chunk/ChunkWidget.js"), BAnalyticsWebChartJsBuild.TYPE);

}
