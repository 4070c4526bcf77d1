/*
 * Exposes the EquipmentOperationChart module as a maximum-form-factor chartable history agent that
 * also implements collection support and PDF rendering. getJsInfo returns the JsInfo cached at
 * class load, tied to the analytics build and its web editors and web chart dependencies.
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
public class BEquipmentOperationUxChart extends BSingleton
    implements BIJavaScript, BIFormFactorMax, BIChartableHistoryAgent, BICollectionSupport, BIJavaScriptToPdf
{
  private BEquipmentOperationUxChart()
  {
  }


  /**
   * Built before TYPE and jsInfo are assigned, so the private constructor must not reach them.
   */
  public static final BEquipmentOperationUxChart INSTANCE = new BEquipmentOperationUxChart();

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BEquipmentOperationUxChart.class);

  @Override
  public JsInfo getJsInfo(Context context)
  {
    return jsInfo;
  }

  private static final JsInfo jsInfo =
    JsInfo.make(BOrd.make("module://analytics/rc/chart/equipop/EquipmentOperationChart.js"), BAnalyticsWebChartJsBuild.TYPE);

}
