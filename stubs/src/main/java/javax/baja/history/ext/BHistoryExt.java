// Stand-in for the host framework's javax.baja.history.ext.BHistoryExt: only the members this project calls.
package javax.baja.history.ext;

import java.util.logging.Level;
import java.util.logging.Logger;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BPointExtension;
import javax.baja.history.BBooleanTrendRecord;
import javax.baja.history.BEnumTrendRecord;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryInterval;
import javax.baja.history.BHistoryService;
import javax.baja.history.BIHistory;
import javax.baja.history.BNumericTrendRecord;
import javax.baja.history.BStringTrendRecord;
import javax.baja.history.BTrendRecord;
import javax.baja.history.db.BHistoryDatabase;
import javax.baja.history.db.HistoryDatabaseConnection;
import javax.baja.naming.BOrdList;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BStation;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

/**
 * A point extension that records its parent point into the history "/station/historyName" while
 * running and enabled and inside its active period. Subclasses decide when.
 */
public abstract class BHistoryExt extends BPointExtension
{
  public static final Property enabled = newProperty(0, true, null);
  public static final Property activePeriod = newProperty(0, new BBasicActivePeriod(), null);
  public static final Property historyName = newProperty(0, "%parent.name%", null);
  public static final Property historyConfig = newProperty(0, new BHistoryConfig(), null);
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }
  public BActivePeriod getActivePeriod() { return (BActivePeriod)get(activePeriod); }
  public String getHistoryName() { return getString(historyName); }
  public BHistoryConfig getHistoryConfig() { return (BHistoryConfig)get(historyConfig); }

  /** The collection interval written into the history configuration. */
  protected abstract BHistoryInterval getCollectionInterval();

  /** The recorded history, or null when it does not exist (yet). */
  public BIHistory getHistory()
  {
    BHistoryDatabase db = database();
    return db == null ? null : db.getHistory(getHistoryConfig().getId());
  }

  public void started() throws Exception
  {
    super.started();
    if (getEnabled()) ensureHistory();
  }

  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    if (isRunning() && getEnabled() && (p == enabled || p == historyName)) ensureHistory();
  }

  /** Creates (or reconfigures) the history from the parent point and the settings. */
  protected void ensureHistory()
  {
    BControlPoint pt = getParentPoint();
    BHistoryDatabase db = database();
    if (pt == null || db == null) return;
    BStation station = Sys.getStation();
    BHistoryId id = BHistoryId.make(station == null ? "station" : station.getStationName(), BFormat.format(getHistoryName(), this));
    BHistoryConfig c = getHistoryConfig();
    c.setId(id);
    c.setRecordType(newRecord(pt).getType().getTypeSpec());
    c.setSource(BOrdList.make(getSlotPathOrd()));
    c.setInterval(getCollectionInterval());
    if (c.get("valueFacets") == null) c.add("valueFacets", pt.getFacets());
    else c.set("valueFacets", pt.getFacets());
    try (HistoryDatabaseConnection conn = db.getDbConnection(null))
    {
      if (conn.exists(id)) conn.reconfigureHistory(c); else conn.createHistory(c);
    }
  }

  /** Appends value as a record stamped now, when enabled, running and inside the active period. */
  protected void record(BStatusValue value)
  {
    BControlPoint pt = getParentPoint();
    BAbsTime now = Clock.time();
    if (!getEnabled() || !isRunning() || pt == null || value == null || !getActivePeriod().isActive(now)) return;
    try
    {
      BIHistory h = getHistory();
      if (h == null) { ensureHistory(); h = getHistory(); }
      BTrendRecord r = newRecord(pt);
      r.setTimestamp(now);
      r.setStatus(value.getStatus());
      r.set(r.getValueProperty(), value.getValueValue().newCopy());
      try (HistoryDatabaseConnection conn = database().getDbConnection(null)) { conn.append(h, r); }
    }
    catch (RuntimeException e)
    {
      Logger.getLogger("history").log(Level.WARNING, "Cannot record " + getHistoryConfig().getId(), e);
    }
  }

  static BTrendRecord newRecord(BControlPoint pt)
  {
    if (pt instanceof BNumericPoint) return new BNumericTrendRecord();
    if (pt instanceof BBooleanPoint) return new BBooleanTrendRecord();
    if (pt instanceof BEnumPoint) return new BEnumTrendRecord();
    return new BStringTrendRecord();
  }

  static BHistoryDatabase database()
  {
    try { return ((BHistoryService)Sys.getService(BHistoryService.TYPE)).getDatabase(); }
    catch (RuntimeException e) { return null; }
  }

  public static final Type TYPE = Sys.loadType(BHistoryExt.class);
  public Type getType() { return TYPE; }
}
