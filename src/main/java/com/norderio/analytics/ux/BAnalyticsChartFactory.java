/*
 * Singleton chart factory whose only behaviour shown is returning a cached JsInfo for the
 * AnalyticsChartFactory module, tied to the analytics build.
 */
package com.norderio.analytics.ux;

import javax.baja.naming.BOrd;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.JsInfo;
import javax.baja.webChart.BIChartFactory;

/**
 * No constructor is declared, so INSTANCE comes from the implicit public one.
 */
public class BAnalyticsChartFactory extends BSingleton
    implements BIChartFactory
{

  public static final BAnalyticsChartFactory INSTANCE = new BAnalyticsChartFactory();

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BAnalyticsChartFactory.class);

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // Returns the same object on every call; the context is ignored.
    return JS_INFO;
  }

  private static final JsInfo JS_INFO =
      JsInfo.make(BOrd.make("module://analytics/rc/AnalyticsChartFactory.js"),
          BAnalyticsWebChartJsBuild.TYPE);

}
