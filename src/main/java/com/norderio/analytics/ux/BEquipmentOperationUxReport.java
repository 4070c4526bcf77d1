/*
 * Exposes the EquipmentOperationReport container module as a maximum-form-factor chartable history
 * agent, with a NiagaraType annotation and without the collection or PDF interfaces the matching
 * chart implements. One JsInfo, made at class load and tied to the analytics build, answers every
 * getJsInfo call.
 */
package com.norderio.analytics.ux;

import javax.baja.history.BIChartableHistoryAgent;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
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
@NiagaraType
public class BEquipmentOperationUxReport extends BSingleton
    implements BIJavaScript, BIFormFactorMax, BIChartableHistoryAgent
{
  private BEquipmentOperationUxReport()
  {
  }


  /**
   * Created before TYPE and jsInfo exist; construction must not use them.
   */
  public static final BEquipmentOperationUxReport INSTANCE = new BEquipmentOperationUxReport();

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BEquipmentOperationUxReport.class);

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    return jsInfo;
  }

  private static final JsInfo jsInfo =
      JsInfo.make(BOrd.make("module://analytics/rc/report/container/equipop/EquipmentOperationReport.js"), BAnalyticsWebChartJsBuild.TYPE);

}
