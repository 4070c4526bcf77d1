// Stand-in for the host framework's javax.baja.alarm.BAlarmService: only the members this project calls.
package javax.baja.alarm;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.Clock;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** Stores records in an in-memory database and routes them to their alarm class (a child of this service). */
public class BAlarmService extends BAbstractService
{
  public static final Property defaultAlarmClass = newProperty(0, new BAlarmClass(), null);

  public BAlarmClass getDefaultAlarmClass() { return (BAlarmClass)get(defaultAlarmClass); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmService.class);

  public BAlarmDatabase getAlarmDb() { return db; }

  /** The child alarm class with this name, or null. */
  public BAlarmClass lookupAlarmClass(String name)
  {
    for (BAlarmClass c : getChildren(BAlarmClass.class))
      if (c.getName().equals(name)) return c;
    return null;
  }

  /** Stores the record and fires it on its class (the default class when the name is unknown). */
  public void routeAlarm(BAlarmRecord record)
  {
    BAbsTime now = Clock.time();
    if (record.getTimestamp().isNull()) record.setTimestamp(now);
    record.setLastUpdate(now);
    BAlarmClass c = lookupAlarmClass(record.getAlarmClass());
    if (c == null)
    {
      c = getDefaultAlarmClass();
      if (record.getAlarmClass().isEmpty()) record.setAlarmClass(c.getName());
    }
    update(record);
    c.fireAlarm((BAlarmRecord)record.newCopy());
  }

  /** Marks a record acknowledged (ack time now when unset) and stores it. */
  public void ackAlarm(BAlarmRecord record)
  {
    if (!record.isAcknowledged())
    {
      record.setAckState(BAckState.acked);
      if (record.getAckTime().isNull()) record.setAckTime(Clock.time());
    }
    record.setLastUpdate(Clock.time());
    update(record);
  }

  private void update(BAlarmRecord record)
  {
    try (AlarmDbConnection conn = db.getDbConnection(null)) { conn.update(record); }
    catch (java.io.IOException e) { throw new javax.baja.sys.BajaRuntimeException("alarm db update failed", e); }
  }

  private final BAlarmDatabase db = new BAlarmDatabase();
}
