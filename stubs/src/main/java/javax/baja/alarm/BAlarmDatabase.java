// Stand-in for the host framework's javax.baja.alarm.BAlarmDatabase: only the members this project calls.
package javax.baja.alarm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;

/** In-memory alarm database: copies of the records keyed by uuid, in insertion order. */
public class BAlarmDatabase extends BComponent
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmDatabase.class);

  public AlarmDbConnection getDbConnection(Context cx) { return new Connection(); }

  public AlarmDbConnection getConnection(Context cx) { return getDbConnection(cx); }

  /**
   * Records exist only in this map and are lost with the instance, unlike the framework's
   * databases, which keep them in storage.
   */
  private final LinkedHashMap<BUuid, BAlarmRecord> records = new LinkedHashMap<>();

  private class Connection implements AlarmDbConnection
  {
    @Override
    public Cursor<BAlarmRecord> getOpenAlarms()
    {
      List<BAlarmRecord> open = new ArrayList<>();
      synchronized (records)
      {
        for (BAlarmRecord r : records.values())
          if (r.isOpen()) open.add((BAlarmRecord)r.newCopy());
      }
      return new ListCursor(open.iterator());
    }

    @Override
    public BAlarmRecord getRecord(BUuid uuid)
    {
      synchronized (records)
      {
        BAlarmRecord r = records.get(uuid);
        return r == null ? null : (BAlarmRecord)r.newCopy();
      }
    }

    @Override
    public void update(BAlarmRecord record)
    {
      if (record.getUuid().equals(BUuid.DEFAULT)) record.setUuid(BUuid.make());
      synchronized (records) { records.put(record.getUuid(), (BAlarmRecord)record.newCopy()); }
    }

    @Override
    public void close() { }
  }

  private static final class ListCursor implements Cursor<BAlarmRecord>
  {
    ListCursor(Iterator<BAlarmRecord> it) { this.it = it; }

    @Override
    public boolean next()
    {
      cur = it.hasNext() ? it.next() : null;
      return cur != null;
    }

    @Override
    public BAlarmRecord get()
    {
      if (cur == null) throw new IllegalStateException("cursor not on a record");
      return cur;
    }

    @Override
    public void close() { cur = null; }

    private final Iterator<BAlarmRecord> it;
    private BAlarmRecord cur;
  }
}
