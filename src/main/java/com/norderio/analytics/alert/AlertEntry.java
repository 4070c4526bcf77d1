/*
 * Tracks whether one alert holds for one node and keeps a matching alarm record in step with that
 * state. loadOpenAlarms fills a shared static map from alert id to open alarm uuid, each
 * constructor removes its own id from it, and clearRemainingAlarms then clears every alarm no
 * entry claimed and drops the map. run reads the alert's data through Analytics, as a trend over a
 * time range or as a single value, and passes the result to setInAlert, which raises or returns
 * alarms on each change while the alert's shared count is adjusted. Failures in run make later
 * calls skip a growing number of runs.
 */
package com.norderio.analytics.alert;

import com.norderio.analytics.Analytics;
import com.norderio.analytics.BAnalyticService;
import com.norderio.analytics.data.NodeInfo;
import com.norderio.analytics.data.Values;
import com.norderio.analytics.poll.AnalyticConfigurable;
import com.norderio.analytics.util.Alarms;
import com.norderio.analytics.util.Utils;

import java.util.HashMap;
import java.util.logging.Level;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BSourceState;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Clock;
import javax.baja.sys.Cursor;
import javax.baja.util.BFormat;
import javax.baja.util.BUuid;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;
import javax.bajax.analytics.time.BAnalyticTimeRange;
import javax.bajax.analytics.time.Interval;
import javax.bajax.analytics.time.TimeRange;

public class AlertEntry implements AnalyticConfigurable, Comparable
{
  public AlertEntry(BAnalyticAlert alert, NodeInfo info)
  {
    this.alert = alert;
    this.nodeInfo = info;

    // This claims an alarm left open for the same alert id, so that clearRemainingAlarms skips it,
    // and starts in alert with it, so that the first run returns it to normal or reuses it.
    // Call loadOpenAlarms before constructing entries, because the map is null otherwise.
    alarmRecord = alarmMap.remove(getAlertId());
    inAlert = alarmRecord != null;
  }

  @Override
  public int compareTo(Object obj)
  {
    if (obj == this) return 0;
    if (!(obj instanceof AlertEntry)) return -1;
    AlertEntry other = (AlertEntry)obj;
    // Orders by node ord text first, then by alert path, so entries for one node sort together;
    // any non-AlertEntry argument makes this entry sort first.
    int ret = this.getNodeOrd().toString(null).compareTo(other.getNodeOrd().toString(null));
    if (ret == 0) ret = alert.toPathString().compareTo(other.getAlert().toPathString());
    return ret;
  }

  /**
   * Must run after every entry has been constructed, since any uuid left in the map then belongs
   * to no entry; a failure on one alarm is logged and the loop goes on.
   */
  public static void clearRemainingAlarms()
  {
    for (BUuid uuid : alarmMap.values())
    {
      try
      {
        BAlarmRecord rec = Alarms.getAlarm(uuid);
        if (rec != null)
        {
          Alarms.clear(rec, Utils.lex("invalidRecord"));
          Alarms.save(rec);
        }
      }
      catch (Exception x)
      {
        Utils.log().log(Level.SEVERE, "Unable to clear alarm " + uuid, x);
      }
    }

    alarmMap = null;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (obj == this) return true;
    if (!(obj instanceof AlertEntry)) return false;
    return getAlertId().equals(((AlertEntry)obj).getAlertId());
  }

  public String getAlertId()
  {
    // Hex of the alert path hash, an underscore, then hex of the node ord hash, e.g. hashes 255
    // and 16 give "ff_10"; the result is cached, and it is stored in the alarm's alertId facet so
    // loadOpenAlarms can match open alarms back to entries.
    if (alertId == null)
      alertId = Integer.toHexString(alert.toPathString().hashCode()) + "_" + Integer.toHexString(getNodeOrd().toString(null).hashCode());
    return alertId;
  }

  public BAnalyticAlert getAlert()
  {
    return alert;
  }

  public double getTotalCost()
  {
    return totalCost;
  }

  @Override
  public boolean getEnabled()
  {
    return alert.getEnabled();
  }

  public BINavNode getNode()
  {
    return nodeInfo.getNode();
  }

  public NodeInfo getNodeInfo()
  {
    return nodeInfo;
  }

  public BOrd getNodeOrd()
  {
    return Utils.getNodeOrd(getNode());
  }

  @Override
  public int hashCode()
  {
    return getAlertId().hashCode();
  }

  public boolean isInAlert()
  {
    return inAlert;
  }

// //////////////////////////////////////////////////////////////////////////
// Util
//
  public static void loadOpenAlarms()
  {
    // Replaces any earlier map; only records not in the normal source state that carry an alertId
    // facet are kept, and a scanning error is logged, leaving whatever was read before it.
    alarmMap = new HashMap<>();
    try
    {
      Cursor<BAlarmRecord> cur = Alarms.openAlarms();
      while (cur.next())
      {
        BAlarmRecord rec = (BAlarmRecord)cur.get();
        if (rec.getSourceState() != BSourceState.normal)
        {
          BObject alertId = rec.getAlarmFacet("alertId");
          if (alertId != null)
          {
            alarmMap.put(alertId.toString(null), rec.getUuid());
          }
        }
      }
    }
    catch (Exception x)
    {
      Utils.log().log(Level.SEVERE, Utils.lex("scanningOpenAlarms"), x);
    }
  }

  @Override
  public void updateConfig()
  {
    if (alert != null)
    {
      alert.updateConfig();
    }
  }

  @Override
  public void run()
  {
    // Back-off: after n failures in a row, the next n calls return here, e.g. a second failure
    // sets skip to 2.
    if (skip > 0)
    {
      skip--;
      return;
    }

    try
    {
      BAnalyticService svc = BAnalyticService.getInstance();
      // Refreshing the alert's config is tried once before giving up on this run.
      if (!svc.isOperational())
      {
        alert.updateConfig();
        if (!svc.isOperational()) return;
      }
      AnalyticContext cx = new AnalyticContext();
      cx.setData(alert.getDataId());
      cx.setNode(nodeInfo.getNode());
      // The state before evaluation, so the alert count only moves on a transition.
      boolean last = inAlert;
      if (alert.getInterval().getHasValue())
        cx.setInterval((Interval)alert.getInterval().getValue());
      if (alert.getDataFilter().length() > 0)
        cx.setDataFilter(alert.getDataFilter());

      if (alert.getTimeRange().getHasValue())
      {
        TimeRange tr = (TimeRange)alert.getTimeRange().getValue();
        // Start and end are both resolved against the same instant.
        long now = System.currentTimeMillis();
        BAbsTime start = BAbsTime.make(tr.getStart(now));
        BAbsTime end = BAbsTime.make(tr.getEnd(now) + 1);
        cx.setTimeRange(BAnalyticTimeRange.make(start, end));
        AnalyticTrend trend = Analytics.getTrend(cx);
        if (alert.getAlertMode().isRuntime())
        {
          // Runtime is converted to the mode's units, e.g. 5,400,000 ms in an hours mode is 1.5,
          // an alert when quantity is at most 1.5, with cost times 1.5; zero runtime always clears
          // the alert.
          long millis = Utils.runtimeMillis(trend);
          if (millis > 0)
          {
            double val = alert.getAlertMode().convertMillis(millis);
            setInAlert(alert.getAlertMode().isAlert(val));
            totalCost = alert.getCost() * val;
          }
          else
          {
            setInAlert(false);
          }
        }
        else
        {
          // In occurrences mode the count is compared to the quantity as is, e.g. count 3 against
          // quantity 2 is an alert.
          int count = Utils.countToTrue(trend);
          setInAlert(alert.getAlertMode().isAlert(count));
          totalCost = alert.getCost() * count;
        }
      }
      else
      {
        AnalyticValue val = Analytics.getValue(cx);
        // The value must pass processAlertOn and also be true; cost here is flat, not scaled.
        setInAlert(processAlertOn(val) && val.toBoolean());
        totalCost = alert.getCost();
      }

      // Update global count
      if (last != inAlert)
      {
        if (inAlert)
          alert.plusAlertCount();
        else
          alert.minusAlertCount();
      }

      // Cost is reported only while in alert.
      if (!inAlert) totalCost = 0;

      // A successful run ends the back-off streak.
      exceptions = 0;
    }
    catch (Exception x)
    {
      exceptions++;
      skip = exceptions;
      // Only the first exception of a streak is printed.
      if (exceptions == 1)
        x.printStackTrace();
    }
  }

  private boolean processAlertOn(AnalyticValue val)
  {
    // Values that are valid, or whose status is both alarm and fault, are tested; any other status
    // keeps the entry out of alert.
    if (val.isValid()) return true;
    if (Values.isAlarm(val.getStatus())
        && Values.isFault(val.getStatus()))
    {
      return true;
    }
    return false;
  }

  protected BUuid makeAlarm()
  {
    BAlarmRecord rec = new BAlarmRecord(BUuid.make());
    rec.setSource(BOrdList.make(alert.getSlotPathOrd()));
    rec.setTimestamp(Clock.time());
    rec.setLastUpdate(Clock.time());
    rec.setAlarmData(alert.getAlarmData());
    // Formats are resolved against this entry.
    rec.setAlarmClass(BFormat.format(alert.getAlarmClass(), this));
    rec.setSourceState(BSourceState.fault);

    // Parse out BFormat strings in alarm data
    BFacets data = rec.getAlarmData();
    // Merges the alert's alarm data with the record's; string facets whose formatted text differs
    // are re-added as formatted text, others stay as they are.
    data = BFacets.make(alert.getAlarmData(), data);
    for (String key : data.list())
    {
      BObject obj = data.get(key);
      if (obj instanceof BString)
      {
        String cur = obj.toString(null);
        String nxt = BFormat.format(cur, this, null);
        if (!cur.equals(nxt))
        {
          rec.addAlarmFacet(key, BString.make(nxt));
        }
      }
    }

    rec.addAlarmFacet("alertId", BString.make(getAlertId()));
    rec.addAlarmFacet("node", BString.make(getNodeOrd().toString(null)));
    rec.addAlarmFacet("msgText", BString.make(BFormat.format(alert.getAlarmMessage(), this, null)));
    String sourceName = getAlert().getSourceName().format(this);
    // A failed source name format yields "%err:" text; the default source name format is then
    // used, and a note naming the alert is added and logged.
    if (sourceName.contains("%err:"))
    {
      BAnalyticAlert alert = this.alert;
      sourceName = BFormat.format(BAnalyticAlert.sourceName.getDefaultValue().toString(), this);
      rec.addAlarmFacet("notes", BString.make(Utils.lex("problemWithAlertSourceNameBFormatMessage", new String[]
        {
          this.alert.getName()
        })).toDataValue());
      Utils.log().log(Level.SEVERE, Utils.lex("problemWithAlertSourceNameBFormatMessage", new String[]
        {
          this.alert.getName()
        }));
    }
    rec.addAlarmFacet("sourceName", BOrdList.make(sourceName).toDataValue());
    rec.addAlarmFacet("alertName", BString.make(alert.getName().toString()));

    Alarms.save(rec);

    return rec.getUuid();
  }

  private void setInAlert(boolean active)
  {
    // Returns on no change, so alarms are only made or returned to normal on transitions; a new
    // alarm is made only when the alert has alarming on and no record is held, such as one claimed
    // in the constructor.
    if (active == inAlert) return;
    inAlert = active;
    if (active && alert.getAlarm())
    {
      if (alarmRecord == null)
      {
        alarmRecord = makeAlarm();
      }
    }
    else if (!active && (alarmRecord != null))
    {
      try
      {
        BAlarmRecord rec = Alarms.getAlarm(alarmRecord);
        if (rec != null)
        {
          Alarms.toNormal(rec);
          Alarms.save(rec);
        }
      }
      catch (Exception x)
      {
        x.printStackTrace();
      }
      // The uuid is dropped even if returning the alarm to normal failed.
      alarmRecord = null;
    }
  }

  private int exceptions = 0;
  private boolean inAlert;
  private NodeInfo nodeInfo;
  private int skip = 0;
  private double totalCost;
  private BAnalyticAlert alert;
  private BUuid alarmRecord;
  private String alertId;
  /**
   * Shared by all entries; it is non-null only between loadOpenAlarms and clearRemainingAlarms.
   */
  private static HashMap<String, BUuid> alarmMap;
}
