// Stand-in for the host framework's javax.baja.history.db.HistoryDatabaseConnection: only the members this project calls.
package javax.baja.history.db;

import javax.baja.collection.BITable;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryRecord;
import javax.baja.history.BIHistory;
import javax.baja.history.HistorySpaceConnection;
import javax.baja.sys.BAbsTime;

/** A connection to the history database; histories are found by id. */
public interface HistoryDatabaseConnection extends HistorySpaceConnection
{
  boolean exists(BHistoryId id);
  /** Adds a history with that configuration (kept as given, with its tags); HistoryException if the id exists. */
  void createHistory(BHistoryConfig config);
  /** Replaces the configuration of the existing history of config's id (records kept, capacity applied). */
  void reconfigureHistory(BHistoryConfig config);
  void deleteHistory(BHistoryId id);
  void clearAllRecords(BHistoryId id);
  /** BAbsTime.NULL when the history is empty. */
  BAbsTime getFirstTimestamp(BIHistory history);
  BAbsTime getLastTimestamp(BIHistory history);
  /** null when the history is empty. */
  BHistoryRecord getLastRecord(BIHistory history);
  /**
   * The records with start <= timestamp <= end (null bounds are open) as a table, oldest first;
   * columns are the record's properties (timestamp, trendFlags, status, value). The cursor's context
   * facets hold the record before start (see HistoryCursor.extractPreRecord).
   */
  BITable timeQuery(BIHistory history, BAbsTime start, BAbsTime end);
}
