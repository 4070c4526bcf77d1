/*
 * Registers a singleton Niagara view that points the browser at the load duration chart JavaScript
 * module. The interfaces mark it as a chartable history agent with a maximum form factor and
 * collection support, and getJsInfo supplies the module location plus the build type that packages
 * it.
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
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

/**
 * Load Duration Chart.
 *
 */
public class BLoadDurationUxChart extends BSingleton
  implements BIJavaScript, BIFormFactorMax, BIChartableHistoryAgent, BICollectionSupport
{
  /**
   * Private so that INSTANCE stays the only object of this type.
   */
  private BLoadDurationUxChart() {}

  //////////////////////////////////////////////////////////////////
  // Singleton
  //////////////////////////////////////////////////////////////////

  public static final BLoadDurationUxChart INSTANCE = new BLoadDurationUxChart();

//////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  /**
   * Loaded from the class so getType reports the registered Niagara type.
   */
  public static final Type TYPE = Sys.loadType(BLoadDurationUxChart.class);

  //////////////////////////////////////////////////////////////////
  // BIJavaScript
  //////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // Builds a new JsInfo on every call, unlike the other charts here, which cache one in a static
    // field.
    return JsInfo.make(
      BOrd.make("module://analytics/rc/chart/loadduration/LoadDurationChart.js"),
      BAnalyticsWebChartJsBuild.TYPE);
  }
}
