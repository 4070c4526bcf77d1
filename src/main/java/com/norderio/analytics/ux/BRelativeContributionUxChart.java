/*
 * Provides a singleton Niagara view for the relative contribution chart, marked as a chartable
 * history agent with a maximum form factor and collection support. The framework asks getJsInfo
 * which JavaScript module to load, and it answers with a cached JsInfo holding the module ord and
 * its build type.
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
 * Relative Contribution Chart.
 *
 */
public class BRelativeContributionUxChart extends BSingleton
  implements BIJavaScript, BIFormFactorMax, BIChartableHistoryAgent, BICollectionSupport
{
  /**
   * Private; INSTANCE is the single shared object.
   */
  private BRelativeContributionUxChart() {}

  //////////////////////////////////////////////////////////////////
  // Singleton
  //////////////////////////////////////////////////////////////////

  public static final BRelativeContributionUxChart INSTANCE = new BRelativeContributionUxChart();

//////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  /**
   * Type registered for this class and returned by getType.
   */
  public static final Type TYPE = Sys.loadType(BRelativeContributionUxChart.class);

  //////////////////////////////////////////////////////////////////
  // BIJavaScript
  //////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getJsInfo(Context cx) { return jsInfo; }

  /**
   * Created once during static initialization, so the Context given to getJsInfo never changes the
   * result.
   */
  private static final JsInfo jsInfo =
    JsInfo.make(
      BOrd.make("module://analytics/rc/chart/relcontrib/RelativeContributionChart.js"),
      BAnalyticsWebChartJsBuild.TYPE
    );
}
