package com.norderio.analytics.ws;

import com.norderio.analytics.Analytics;
import com.norderio.analytics.aon.Amap;
import com.norderio.analytics.aon.Aobj;
import com.norderio.analytics.aon.Aon;
import com.norderio.analytics.data.Values;

import javax.baja.units.BUnit;
import javax.baja.web.WebOp;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * The analytic value of the "node" and "data" arguments (see WsAnalyticsContext for the others):
 * { ..request, "value", "display", "status", "timestamp", "seriesName", "unit" }.
 */
class GetValueMessage
  extends ApiMessage
{
  public GetValueMessage(Amap request, WebOp op) { super(request, op); }

  protected Amap doGetResponse()
  {
    GetNodeMessage.resolveNode(this);
    getRequired(request, "data");
    WsAnalyticsContext acx = new WsAnalyticsContext(request, cx);
    // An invalid data id puts an error into the request, which is then the response.
    acx.getNode();
    if (acx.getData() == null || request.get("error") != null) return request;

    Amap ret = (Amap)request.copy();
    respond(ret, acx);
    ret.put("seriesName", acx.getSeriesName().getString());
    BUnit unit = acx.getUnit(true);
    if (unit != null && !unit.isNull()) ret.put("unit", unit.getUnitName());
    return ret;
  }

  /** Puts the result of the query into the response. */
  protected void respond(Amap ret, WsAnalyticsContext acx)
  {
    put(ret, Analytics.getValue(acx), acx);
  }

  static Amap put(Amap map, AnalyticValue v, WsAnalyticsContext acx)
  {
    if (v == null) return map.putNull("value");
    map.put("value", toAon(v));
    map.put("display", v.toString(acx));
    map.put("status", Values.toString(v.getStatus()));
    map.put("timestamp", v.getTimestamp());
    return map;
  }

  /** The value as a boolean, ordinal, number or string. */
  static Aobj toAon(AnalyticValue v)
  {
    switch (v.getValueType())
    {
      case AnalyticValue.VALUE_BOOLEAN: return Aon.make(v.toBoolean());
      case AnalyticValue.VALUE_ENUM: return Aon.make(v.toEnum());
      case AnalyticValue.VALUE_NUMERIC: return Aon.make(v.toNumeric());
      default: return Aon.make(String.valueOf(v.getValue()));
    }
  }
}
