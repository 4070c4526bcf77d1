/*
 * Supplies a singleton Niagara view for the spectrum chart, declared as a chartable history agent
 * with a maximum form factor. Unlike the other charts here, it does not implement
 * BICollectionSupport, and getJsInfo returns a cached JsInfo naming the spectrum JavaScript module
 * and its build type.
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
 * Spectrum Chart.
 *
 */
public class BSpectrumUxChart extends BSingleton
  implements BIJavaScript, BIFormFactorMax, BIChartableHistoryAgent
{
  /**
   * Private so only INSTANCE exists.
   */
  private BSpectrumUxChart() {}

  //////////////////////////////////////////////////////////////////
  // Singleton
  //////////////////////////////////////////////////////////////////

  public static final BSpectrumUxChart INSTANCE = new BSpectrumUxChart();

//////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  /**
   * Niagara type for this class, returned by getType.
   */
  public static final Type TYPE = Sys.loadType(BSpectrumUxChart.class);

  //////////////////////////////////////////////////////////////////
  // BIJavaScript
  //////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getJsInfo(Context cx) { return jsInfo; }

  /**
   * Shared JsInfo built once, so every call gets the same module ord and build type.
   */
  private static final JsInfo jsInfo =
    JsInfo.make(
      BOrd.make("module://analytics/rc/chart/spectrum/SpectrumChart.js"),
      BAnalyticsWebChartJsBuild.TYPE
    );
}
