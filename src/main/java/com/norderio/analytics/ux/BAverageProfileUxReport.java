/*
 * Exposes the AverageProfileReport container module as a maximum-form-factor chartable history
 * agent, returning one JsInfo made at class load and tied to the analytics build. Unlike the
 * average profile chart it carries a NiagaraType annotation and implements neither collection
 * support nor PDF rendering.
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
public class BAverageProfileUxReport extends BSingleton
    implements BIJavaScript, BIFormFactorMax, BIChartableHistoryAgent
{
  private BAverageProfileUxReport()
  {
  }


  /**
   * Created before TYPE and jsInfo exist, so construction must not use them.
   */
  public static final BAverageProfileUxReport INSTANCE = new BAverageProfileUxReport();

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BAverageProfileUxReport.class);

  @Override
  public JsInfo getJsInfo(Context context)
  {
    return jsInfo;
  }

  private static final JsInfo jsInfo =
      JsInfo.make(BOrd.make("module://analytics/rc/report/container/avgprofile/AverageProfileReport.js"), BAnalyticsWebChartJsBuild.TYPE);

}
