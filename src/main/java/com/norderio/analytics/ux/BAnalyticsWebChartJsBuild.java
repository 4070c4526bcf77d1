/*
 * Declares the analytics JavaScript build as one singleton: id analytics, a single minified
 * bundle, and the web editors and web chart builds as dependencies, which the other singletons
 * here reference through TYPE.
 */
package com.norderio.analytics.ux;

import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;
import javax.baja.webchart.ux.BWebChartJsBuild;
import javax.baja.webeditors.ux.BWebEditorsJsBuild;

/**
 * JavaScript build of the analytics module, depending on the web editors and web chart builds.
 */
public class BAnalyticsWebChartJsBuild extends BJsBuild
{
  /**
   * Created before TYPE is assigned, so the constructor must not call getType.
   */
  public static final BAnalyticsWebChartJsBuild INSTANCE =
      new BAnalyticsWebChartJsBuild("analytics",
          new BOrd[] { BOrd.make("module://analytics/rc/analytics.built.min.js") },
          new Type[] { BWebEditorsJsBuild.TYPE, BWebChartJsBuild.TYPE });
  public static final Type TYPE = Sys.loadType(BAnalyticsWebChartJsBuild.class);

  @Override
  public Type getType()
  {
    return TYPE;
  }

  private BAnalyticsWebChartJsBuild(String id, BOrd[] files, Type[] deps)
  {
    super(id, files, deps);
  }

}
