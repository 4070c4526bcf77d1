// Stand-in for the host framework's javax.baja.alarm.AlarmDbConnection: only the members this project calls.
package javax.baja.alarm;

import java.io.IOException;
import javax.baja.sys.Cursor;
import javax.baja.util.BUuid;

public interface AlarmDbConnection extends AutoCloseable
{
  /** Records that are not both acknowledged and back to normal, oldest first. */
  Cursor<BAlarmRecord> getOpenAlarms() throws IOException;

  /** A copy of the stored record with this uuid, or null. */
  BAlarmRecord getRecord(BUuid uuid) throws IOException;

  /** Stores a copy of the record under its uuid (insert or replace); a record without one gets a new uuid. */
  void update(BAlarmRecord record) throws IOException;

  @Override
  void close();
}
