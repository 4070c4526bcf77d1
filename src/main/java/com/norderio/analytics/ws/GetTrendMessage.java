package com.norderio.analytics.ws;

import com.norderio.analytics.Analytics;
import com.norderio.analytics.aon.Alist;
import com.norderio.analytics.aon.Amap;
import com.norderio.analytics.data.Values;

import javax.baja.web.WebOp;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * The trend over the time range of the "node" and "data" arguments:
 * { ..request, "trend" : [ [timestamp, value, status], ... ], "seriesName", "unit" }.
 */
class GetTrendMessage
  extends GetValueMessage
{
  public GetTrendMessage(Amap request, WebOp op) { super(request, op); }

  protected void respond(Amap ret, WsAnalyticsContext acx)
  {
    Alist list = ret.putList("trend");
    AnalyticTrend trend = Analytics.getTrend(acx);
    try
    {
      while (trend.hasNext())
      {
        AnalyticValue v = trend.next();
        list.addList().add(v.getTimestamp()).add(toAon(v)).add(Values.toString(v.getStatus()));
      }
    }
    finally
    {
      trend.close();
    }
  }
}
