package com.norderio.analytics.ws;

import com.norderio.analytics.aon.Alist;
import com.norderio.analytics.aon.Amap;
import com.norderio.analytics.aon.Aobj;
import com.norderio.analytics.util.Alarms;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.web.WebOp;

/**
 * Alarm maintenance. The alarms are those with the uuids of "uuids" (a list) or "uuid", and the
 * open alarms of the component at the "node" ord. Each is acked when "ack" or "clear" is true,
 * returned to normal when "clear" is true, given the "note" when there is one, then saved:
 * { ..request, "alarms" : [ { uuid, ackState, sourceState, saved }, ... ] }.
 * The user needs write permission on the node, or on the alarm class of an alarm given by uuid.
 */
class UpdateAlarms
  extends ApiMessage
{
  public UpdateAlarms(Amap request, WebOp op) { super(request, op); }

  protected Amap doGetResponse()
  {
    try
    {
      return update();
    }
    catch (RuntimeException x) { throw x; }
    catch (Exception x) { throw new IllegalStateException(x.getMessage(), x); }
  }

  private Amap update()
    throws Exception
  {
    List recs = new ArrayList();
    String node = request.getString("node");
    if (node != null) recs.addAll(Alarms.openAlarmsFor(resolveForWrite(node).getComponent()));
    Aobj ids = request.get("uuids");
    if (ids == null && (ids = request.get("uuid")) == null && node == null) getRequired(request, "uuids");
    if (ids != null)
    {
      for (Iterator it = ids.isList() ? ids.toList().iterator() : List.of(ids).iterator(); it.hasNext(); )
      {
        String id = it.next().toString();
        BAlarmRecord rec;
        try { rec = Alarms.getAlarm(id); }
        catch (IOException x) { throw new NoSuchElementException(x.getMessage()); }
        if (rec == null) throw new NoSuchElementException("Unknown alarm: " + id);
        if (!Alarms.getAlarmClass(rec).getPermissions(cx).hasOperatorWrite())
          throw new SecurityException("Cannot write: " + id);
        recs.add(rec);
      }
    }

    boolean clear = request.get("clear", false);
    boolean ack = clear || request.get("ack", false);
    String note = request.get("note", (String)null);
    Amap ret = (Amap)request.copy();
    Alist list = ret.putList("alarms");
    for (Iterator it = recs.iterator(); it.hasNext(); )
    {
      BAlarmRecord rec = (BAlarmRecord)it.next();
      // Acked first with this context so that the record names the user.
      if (ack) Alarms.ackAlarm(rec, cx);
      if (clear) Alarms.clear(rec, null);
      if (note != null) Alarms.addNote(rec, note, cx);
      boolean saved = Alarms.save(rec).getBoolean();
      list.addMap()
        .put("uuid", rec.getUuid().encodeToString())
        .put("ackState", rec.getAckState().getTag())
        .put("sourceState", rec.getSourceState().getTag())
        .put("saved", saved);
    }
    return ret;
  }
}
