package com.norderio.analytics.ws;

import com.norderio.analytics.aon.Alist;
import com.norderio.analytics.aon.Amap;
import com.norderio.analytics.aon.Aobj;
import com.norderio.analytics.aon.Aon;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.TableCursor;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.web.WebOp;

/**
 * Resolves the "query" ord (e.g. "station:|slot:/|bql:select name from control:NumericPoint").
 * A table gives { ..request, "columns" : [name, ...], "rows" : [[cell, ...], ...] } without the
 * component rows the user may not read; anything else gives { ..request, "result" : value }.
 */
class QueryMessage
  extends ApiMessage
{
  public QueryMessage(Amap request, WebOp op) { super(request, op); }

  protected Amap doGetResponse()
  {
    BObject obj = resolveForRead(getRequiredString(request, "query")).get();
    Amap ret = (Amap)request.copy();
    if (!(obj instanceof BITable)) return ret.put("result", toAon(obj, cx));

    BITable table = (BITable)obj;
    Column[] cols = table.getColumns().list();
    Alist names = ret.putList("columns");
    for (Column c : cols) names.add(c.getName());
    Alist rows = ret.putList("rows");
    try (TableCursor c = table.cursor())
    {
      while (c.next())
      {
        Object row = c.get();
        if (row instanceof BComponent && !((BComponent)row).getPermissions(cx).hasOperatorRead()) continue;
        Alist list = rows.addList();
        for (Column col : cols) list.add(toAon(c.cell(col), cx));
      }
    }
    return ret;
  }

  /**
   * A value as AON: booleans and numbers as such, times as millis, other objects as their text.
   */
  static Aobj toAon(Object o, Context cx)
  {
    if (o == null) return Aon.makeNull();
    if (o instanceof BBoolean) return Aon.make(((BBoolean)o).getBoolean());
    if (o instanceof BInteger || o instanceof BLong) return Aon.make(((BNumber)o).getLong());
    if (o instanceof BNumber) return Aon.make(((BNumber)o).getDouble());
    if (o instanceof BAbsTime) return Aon.make(((BAbsTime)o).getMillis());
    if (o instanceof BObject) return Aon.make(((BObject)o).toString(cx));
    return Aon.make(o.toString());
  }
}
