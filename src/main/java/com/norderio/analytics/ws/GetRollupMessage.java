package com.norderio.analytics.ws;

import com.norderio.analytics.Analytics;
import com.norderio.analytics.aon.Amap;

import javax.baja.web.WebOp;

/**
 * The rollup over the time range of the "node" and "data" arguments, in the form of GetValue.
 */
class GetRollupMessage
  extends GetValueMessage
{
  public GetRollupMessage(Amap request, WebOp op) { super(request, op); }

  protected void respond(Amap ret, WsAnalyticsContext acx)
  {
    put(ret, Analytics.getRollup(acx), acx);
  }
}
