// Stand-in for a history of the host framework's history database (javax.baja.history.db): in memory.
package javax.baja.history.db;

import java.util.ArrayList;
import java.util.List;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryRecord;
import javax.baja.history.BIHistory;
import javax.baja.history.HistoryException;
import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.security.BPermissions;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Entity;
import javax.baja.tag.Tags;
import javax.baja.user.BUser;

/** One history of a BHistoryDatabase: its configuration (whose tags are its tags) and its records in time order. */
public final class BLocalHistory extends BObject implements BIHistory, BINavNode, Entity
{
  BLocalHistory(BHistoryDatabase db, BHistoryConfig config) { this.db = db; this.config = config; }

  public BHistoryId getId() { return config.getId(); }
  public BHistoryConfig getConfig() { return config; }
  public Tags tags() { return config.tags(); }

  /** All permissions for the system (no user), else the user's permissions on the database. */
  public BPermissions getPermissions(Context cx)
  {
    BUser u = cx == null ? null : cx.getUser();
    return u == null ? BPermissions.all : u.getPermissions().getPermissions(db);
  }

  public synchronized int getRecordCount() { return records.size(); }

  public synchronized List<BHistoryRecord> getRecords(BAbsTime start, BAbsTime end)
  {
    int from = start == null || start.isNull() ? 0 : index(start.getMillis(), false);
    int to = end == null || end.isNull() ? records.size() : index(end.getMillis(), true);
    return from >= to ? new ArrayList<>() : new ArrayList<>(records.subList(from, to));
  }

  public synchronized BHistoryRecord getPreRecord(BAbsTime start)
  {
    if (start == null || start.isNull()) return null;
    int i = index(start.getMillis(), false);
    return i > 0 ? records.get(i - 1) : null;
  }

  public synchronized BHistoryRecord getFirstRecord() { return records.isEmpty() ? null : records.get(0); }
  public synchronized BHistoryRecord getLastRecord() { return records.isEmpty() ? null : records.get(records.size() - 1); }

  public void close() { }

  /** Index of the first record with timestamp >= ms (after = false) or > ms (after = true). */
  private int index(long ms, boolean after)
  {
    int lo = 0, hi = records.size();
    while (lo < hi)
    {
      int mid = (lo + hi) >>> 1;
      long t = records.get(mid).getTimestamp().getMillis();
      if (t < ms || (after && t == ms)) lo = mid + 1; else hi = mid;
    }
    return lo;
  }

  synchronized void append(BHistoryRecord r)
  {
    if (r == null) throw new HistoryException("null record");
    if (!config.getRecordType().equals(r.getType().getTypeSpec()))
      throw new HistoryException("Record type " + r.getType() + " does not match " + config.getRecordType() + " of " + getId());
    BHistoryRecord copy = (BHistoryRecord)r.newCopy(true);
    records.add(index(copy.getTimestamp().getMillis(), true), copy);
    trim();
  }

  synchronized void clear() { records.clear(); }

  synchronized void reconfigure(BHistoryConfig c) { config = c; trim(); }

  private void trim()
  {
    int max = config.getCapacity().getMaxRecords();
    // The oldest records past the capacity are always dropped, whatever the configuration's full
    // policy says, whereas the framework can also stop recording once a history is full.
    if (max >= 0 && records.size() > max) records.subList(0, records.size() - max).clear();
  }

  public String getNavName() { return getId().getHistoryName(); }
  public BOrd getNavOrd() { return BOrd.make("history:" + getId()); }
  public boolean hasNavChildren() { return false; }
  public BINavNode[] getNavChildren() { return new BINavNode[0]; }

  public String toString() { return getId().toString(); }

  private final BHistoryDatabase db;
  private volatile BHistoryConfig config;
  /**
   * Records live only in this in-memory list, so they are lost when the VM exits, unlike the
   * framework's history database, which keeps them on disk across station restarts.
   */
  private final List<BHistoryRecord> records = new ArrayList<>();

  public static final Type TYPE = Sys.loadType(BLocalHistory.class);
  public Type getType() { return TYPE; }
}
