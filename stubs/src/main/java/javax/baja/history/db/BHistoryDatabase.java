// Stand-in for the host framework's javax.baja.history.db.BHistoryDatabase: only the members this project calls.
package javax.baja.history.db;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import javax.baja.collection.BITable;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryRecord;
import javax.baja.history.BIHistory;
import javax.baja.history.HistoryException;
import javax.baja.history.HistorySpaceConnection;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The in-memory history database of the history service. */
public class BHistoryDatabase extends BComponent
{
  public HistoryDatabaseConnection getDbConnection(Context cx) { return new Connection(); }
  public HistorySpaceConnection getConnection(Context cx) { return new Connection(); }

  /** The history of that id, or null. */
  public BLocalHistory getHistory(BHistoryId id) { return id == null ? null : histories.get(id.encodeToString()); }

  /** The histories are this node's navigation children. */
  public BINavNode[] getNavChildren() { return histories.values().toArray(new BINavNode[0]); }

  private BLocalHistory need(BIHistory h) { return need(h == null ? null : h.getId()); }

  private BLocalHistory need(BHistoryId id)
  {
    BLocalHistory l = getHistory(id);
    if (l == null) throw new HistoryException("No such history: " + id);
    return l;
  }

  private final class Connection implements HistoryDatabaseConnection
  {
    public boolean exists(BHistoryId id) { return getHistory(id) != null; }
    public BIHistory getHistory(BHistoryId id) { return BHistoryDatabase.this.getHistory(id); }

    public void createHistory(BHistoryConfig config)
    {
      BHistoryId id = config.getId();
      if (id.isNull()) throw new HistoryException("History id is null");
      if (histories.putIfAbsent(id.encodeToString(), new BLocalHistory(BHistoryDatabase.this, config)) != null)
        throw new HistoryException("History exists: " + id);
    }

    public void reconfigureHistory(BHistoryConfig config) { need(config.getId()).reconfigure(config); }

    public void deleteHistory(BHistoryId id) { if (histories.remove(id.encodeToString()) == null) throw new HistoryException("No such history: " + id); }
    public void clearAllRecords(BHistoryId id) { need(id).clear(); }
    public void append(BIHistory history, BHistoryRecord record) { need(history).append(record); }
    public BHistoryRecord getLastRecord(BIHistory history) { return need(history).getLastRecord(); }

    public BAbsTime getFirstTimestamp(BIHistory history)
    {
      BHistoryRecord r = need(history).getFirstRecord();
      return r == null ? BAbsTime.NULL : r.getTimestamp();
    }

    public BAbsTime getLastTimestamp(BIHistory history)
    {
      BHistoryRecord r = getLastRecord(history);
      return r == null ? BAbsTime.NULL : r.getTimestamp();
    }

    public BITable timeQuery(BIHistory history, BAbsTime start, BAbsTime end)
    {
      BLocalHistory h = need(history);
      return new HistoryTable(h, h.getRecords(start, end), h.getPreRecord(start));
    }

    /**
     * Closing is an empty body in this stub, so a connection left open holds nothing, unlike the
     * host framework, whose database connections keep their resources until closed.
     */
    public void close() { }
  }

  /**
   * Histories live only in this map, keyed by the encoded id, so they are lost with this object,
   * unlike the host framework's history database, which keeps them on disk across station
   * restarts.
   */
  private final Map<String, BLocalHistory> histories = new ConcurrentSkipListMap<>();

  public static final Type TYPE = Sys.loadType(BHistoryDatabase.class);
  public Type getType() { return TYPE; }
}
