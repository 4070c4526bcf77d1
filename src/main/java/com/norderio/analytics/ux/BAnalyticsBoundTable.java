/*
 * Exposes the AnalyticsBaseTable module as a maximum-form-factor chartable history agent that also
 * implements collection support and PDF rendering. Unlike the chart singletons, getJsInfo builds
 * its JsInfo on each call rather than caching it.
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
 * Container of BJavaScript components and libraries for the analytics table.
 */
public class BAnalyticsBoundTable extends BSingleton
    implements BIJavaScript, BIFormFactorMax, BIChartableHistoryAgent, BICollectionSupport,
    BIJavaScriptToPdf
{
  private BAnalyticsBoundTable()
  {
  }


  /**
   * Created before TYPE is loaded, so the private constructor must not call getType.
   */
  public static final BAnalyticsBoundTable INSTANCE = new BAnalyticsBoundTable();

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BAnalyticsBoundTable.class);

  @Override
  public JsInfo getJsInfo(Context context)
  {
    // Pairs the table module with the analytics build type.
    return JsInfo.make(BOrd.make("module://analytics/rc/table/AnalyticsBaseTable.js"),
        BAnalyticsWebChartJsBuild.TYPE);
  }


}
