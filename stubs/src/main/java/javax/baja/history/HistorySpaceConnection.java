// Stand-in for the host framework's javax.baja.history.HistorySpaceConnection: only the members this project calls.
package javax.baja.history;

/** A connection to the history space (see the database's HistoryDatabaseConnection for the rest). */
public interface HistorySpaceConnection extends AutoCloseable
{
  /** The history of that id, or null when there is none. */
  BIHistory getHistory(BHistoryId id);
  /** Appends a copy of the record (kept in time order; the oldest roll off beyond the capacity). */
  void append(BIHistory history, BHistoryRecord record);
  void close();
}
