// Stand-in for the host framework's javax.baja.history.BIHistory: only the members this project calls.
package javax.baja.history;

import java.util.List;
import javax.baja.security.BPermissions;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BInterface;
import javax.baja.sys.Context;

/** A history of the history database (resolved by the ord "history:/device/name"). */
public interface BIHistory extends BInterface
{
  BHistoryId getId();
  BHistoryConfig getConfig();
  BPermissions getPermissions(Context cx);
  /**
   * The records with start <= timestamp <= end, oldest first; a null (or NULL) bound is open. The
   * list is a snapshot; its records are the stored ones: read them, do not change them.
   */
  List<BHistoryRecord> getRecords(BAbsTime start, BAbsTime end);
  void close();
}
