/*
 * Exercises analytic alerts end to end over two boolean points with recorded histories and a
 * hs:fault tag: P1 is true for 30 minutes once, and P2 is true twice for 5 minutes. setUp builds
 * the points and registers a poller named AlertTest once. Each test then adds a fresh alert
 * through alert(), evaluates it by polling or by running its entries, and inspects the result. The
 * results checked are entry state, total cost and the open alarms matched to an entry through the
 * alertId facet.
 */
package com.norderio.analytics.alert;

import static org.junit.jupiter.api.Assertions.*;

import com.norderio.analytics.BAnalyticService;
import com.norderio.analytics.poll.BAnalyticPoller;
import com.norderio.analytics.util.Alarms;
import com.norderio.analytics.util.BOptionalSimple;
import example.TestStation;
import java.util.ArrayList;
import java.util.List;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BSourceState;
import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.control.BBooleanPoint;
import javax.baja.history.BBooleanTrendRecord;
import javax.baja.history.BHistoryId;
import javax.baja.history.BTrendRecord;
import javax.baja.naming.BOrd;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BMarker;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.Cursor;
import javax.baja.sys.Sys;
import javax.baja.tag.Id;
import javax.bajax.analytics.time.BAnalyticTimeRange;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Alerts over two history-backed boolean points: P1 true 30 min once, P2 true twice for 5 min. */
class AlertTest
{
  /**
   * Times are built as minute offsets from t0, and M and H convert those offsets to milliseconds.
   */
  static final long M = 60000L, H = 60 * M;
  static long t0;
  static BAnalyticService svc;
  static BBooleanPoint p1, p2;

  @BeforeAll
  static void setUp()
  {
    TestStation.get();
    svc = BAnalyticService.getInstance();
    // Floors the current time to the hour and steps back three hours, so the one-hour alert range
    // and every history record lie in the past; at 14:37 this gives t0 = 11:00 and a range of
    // 11:00 to 12:00.
    t0 = (System.currentTimeMillis() / H - 3) * H;
    p1 = point("AlertP1", 0, 30);
    p2 = point("AlertP2", 10, 15, 50, 55);
    BAnalyticPoller poller = new BAnalyticPoller();
    // A 24-hour rate leaves polls to the explicit doPoll and run calls in the tests.
    poller.setRate(BRelTime.makeHours(24));
    svc.getPollers().add("AlertTest", poller);
  }

  /** A point whose history turns true and false at the given minutes after t0. */
  static BBooleanPoint point(String name, long... minutes)
  {
    BBooleanPoint p = TestStation.add(name, new BBooleanPoint());
    BTrendRecord[] records = new BTrendRecord[minutes.length];
    for (int i = 0; i < minutes.length; i++)
      records[i] = new BBooleanTrendRecord().set(BAbsTime.make(t0 + minutes[i] * M), i % 2 == 0, BStatus.ok);
    TestStation.withHistory(p, BHistoryId.make("AlertTest", p.getName()), null, records);
    // The hs:fault marker is what the alerts' data id selects, so both points become nodes of
    // every alert.
    p.tags().set(Id.newId("hs:fault"), BMarker.MARKER);
    return p;
  }

  /** An alert on both points over [t0, t0 + 1h), or the live value when ranged is false. */
  static BAnalyticAlert alert(String data, String mode, boolean ranged)
  {
    // Cost 2 scales each entry's total: 2 occurrences give 4.0, half an hour in hours mode gives
    // 1.0, and the default mode gives 2.0.
    BAnalyticAlert a = new BAnalyticAlert();
    a.setPoller("AlertTest");
    a.setData(data);
    a.setAlertMode(BAlertMode.make(mode));
    a.setCost(2);
    a.getRoots().add("a", BString.make("slot:" + p1.toPathString()));
    a.getRoots().add("b", BString.make("slot:" + p2.toPathString()));
    if (ranged)
      a.setTimeRange(new BOptionalSimple(true, BAnalyticTimeRange.make(BAbsTime.make(t0), BAbsTime.make(t0 + H))));
    return TestStation.add(svc.getAlerts(), "alert", a);
  }

  /**
   * Compares nodes by identity and returns null when no entry has the point.
   */
  static AlertEntry entry(BAnalyticAlert a, BBooleanPoint p)
  {
    for (AlertEntry e : a.getEntries(null)) if (e.getNode() == p) return e;
    return null;
  }

  static void run(BAnalyticAlert a)
  {
    for (AlertEntry e : a.getEntries(null)) e.run();
  }

  /** The open alarms of the entry, oldest first. */
  static List<BAlarmRecord> alarms(AlertEntry e) throws Exception
  {
    List<BAlarmRecord> ret = new ArrayList<>();
    // An alarm belongs to the entry when its alertId facet, turned into a string, equals the
    // entry's alert id; String.valueOf turns a missing facet into "null", so such an alarm matches
    // no id.
    Cursor<BAlarmRecord> c = Alarms.openAlarms();
    while (c.next())
      if (e.getAlertId().equals(String.valueOf(c.get().getAlarmFacet("alertId")))) ret.add(c.get());
    // Oldest first makes a normal-then-fault history of one node read in raising order.
    ret.sort((x, y) -> Long.compare(x.getTimestamp().getMillis(), y.getTimestamp().getMillis()));
    return ret;
  }

  static List<BSourceState> states(AlertEntry e) throws Exception
  {
    List<BSourceState> ret = new ArrayList<>();
    for (BAlarmRecord r : alarms(e)) ret.add(r.getSourceState());
    return ret;
  }

  @Test
  void alertOverTimeRangeRaisesAlarmForNodeInAlertAndTabulatesNodes() throws Exception
  {
    BAnalyticAlert a = alert("hs:fault", "20minutes", true);
    assertEquals(2, a.getNodeCount());
    // In the 20-minute mode, P1's 30 true minutes qualify, while P2's two 5-minute spans (10
    // minutes) do not.
    svc.getPoller("AlertTest").doPoll();
    TestStation.await(5000, () -> a.getAlertCount() != 0);
    // The pause after the first alert appears lets a second alert show up before the exact count
    // of one is asserted.
    Thread.sleep(200);
    assertEquals(1, a.getAlertCount());
    AlertEntry e1 = entry(a, p1), e2 = entry(a, p2);
    assertEquals(List.of(BSourceState.fault), states(e1));
    assertEquals(List.of(), states(e2));
    BAlarmRecord rec = alarms(e1).get(0);
    assertEquals(a.getName() + ": " + e1.getNodeOrd(), rec.getAlarmFacet("msgText").toString(null));
    assertEquals(a.getName() + " AlertP1", rec.getAlarmFacet("sourceName").toString(null));

    // The alertNodes: scheme tabulates each node as ord, in-alert flag and total cost; P1's 60 is
    // cost 2 times 30 minutes, and P2 has 0.
    BITable<?> t = (BITable<?>)BOrd.make(a.getSlotPathOrd() + "|alertNodes:").get(Sys.getStation());
    TableCursor<?> c = t.cursor();
    List<String> rows = new ArrayList<>();
    while (c.next())
    {
      Object[] r = (Object[])c.get();
      rows.add(r[0] + " " + r[1] + " " + r[2]);
    }
    assertEquals(List.of(e1.getNodeOrd() + " true 60", e2.getNodeOrd() + " false 0"), rows);
  }

  @Test
  void occurrencesModeAndReturnToNormalClearsAlarm() throws Exception
  {
    // Two occurrences: P2 turns true twice and alerts, while P1 turns true once and does not.
    BAnalyticAlert a = alert("hs:fault", "2occurrences", true);
    run(a);
    AlertEntry e1 = entry(a, p1), e2 = entry(a, p2);
    assertFalse(e1.isInAlert());
    assertTrue(e2.isInAlert());
    assertEquals(4.0, e2.getTotalCost());
    assertEquals(1, a.getAlertCount());
    // the runtime rule turns it round: P1 (30 min) in alert, P2 (10 min) back to normal
    a.setAlertMode(BAlertMode.make("0.25hours"));
    run(a);
    assertTrue(e1.isInAlert());
    assertEquals(1.0, e1.getTotalCost());
    assertEquals(List.of(BSourceState.normal), states(e2));
    assertEquals(List.of(BSourceState.fault), states(e1));
    assertEquals(1, a.getAlertCount());
    // a threshold met exactly alerts; a raised-again node gets a new alarm
    a.setAlertMode(BAlertMode.make("600seconds"));
    run(a);
    assertEquals(2, a.getAlertCount());
    assertEquals(List.of(BSourceState.normal, BSourceState.fault), states(e2));
  }

  @Test
  void recreatedAlertClaimsItsOpenAlarms() throws Exception
  {
    // Both live values are true, so the first run raises a fault alarm for each node.
    p1.setOut(new BStatusBoolean(true, BStatus.ok));
    p2.setOut(new BStatusBoolean(true, BStatus.ok));
    BAnalyticAlert a = alert("hs:fault", "default", false);
    run(a);
    // re-created at the same path after the open alarms are loaded, as at a station restart
    String path = a.toPathString();
    svc.getAlerts().remove(a);
    AlertEntry.loadOpenAlarms();
    p1.setOut(new BStatusBoolean(false, BStatus.ok));
    BAnalyticAlert b = alert("hs:fault", "default", false);
    assertEquals(path, b.toPathString());
    run(b);
    // P1's earlier alarm now returns to normal, and P2 keeps its single fault alarm with no
    // duplicate, so the new alert has taken over the alarms opened by the old one.
    assertEquals(List.of(BSourceState.normal), states(entry(b, p1)));
    assertEquals(List.of(BSourceState.fault), states(entry(b, p2)));
    assertEquals(1, b.getAlertCount());
  }

  @Test
  void alertModeKinds()
  {
    // hours, minutes, seconds and occurrences are run above; millis pass through, default is 1 occurrence
    assertEquals(5400000.0, BAlertMode.make("2millis").convertMillis(90 * M));
    assertFalse(BAlertMode.make("default").isRuntime());
    assertTrue(BAlertMode.DEFAULT.isAlert(1) && !BAlertMode.DEFAULT.isAlert(0.5));
    assertTrue(BAlertMode.make("null").isNull());
    // A kind with no number throws IllegalArgumentException, and a non-numeric count throws
    // NumberFormatException.
    assertThrows(IllegalArgumentException.class, () -> BAlertMode.make("hours"));
    assertThrows(NumberFormatException.class, () -> BAlertMode.make("xhours"));
  }

  @Test
  void liveValueWithoutTimeRange() throws Exception
  {
    p1.setOut(new BStatusBoolean(false, BStatus.ok));
    p2.setOut(new BStatusBoolean(true, BStatus.ok));
    BAnalyticAlert a = alert("hs:fault", "default", false);
    run(a);
    assertFalse(entry(a, p1).isInAlert());
    assertTrue(entry(a, p2).isInAlert());
    // The default mode counts one occurrence, so the cost is 2 times 1.
    assertEquals(2.0, entry(a, p2).getTotalCost());
    // an invalid value counts only when its status is both alarm and fault
    p2.setOut(new BStatusBoolean(true, BStatus.fault));
    run(a);
    assertFalse(entry(a, p2).isInAlert());
    p2.setOut(new BStatusBoolean(true, BStatus.make(BStatus.FAULT | BStatus.ALARM)));
    run(a);
    assertTrue(entry(a, p2).isInAlert());
  }

  @Test
  void configFaults()
  {
    // no data id, an invalid one, an unknown poller and a root that does not resolve each fault, with no entries
    BAnalyticAlert a = alert("", "default", true);
    assertEquals(2, a.getStatus().getBits());
    assertEquals(0, a.getNodeCount());
    a.setData("hs:not an id");
    assertEquals(2, a.getStatus().getBits());
    a.setData("hs:fault");
    assertEquals(0, a.getStatus().getBits());
    assertEquals(2, a.getNodeCount());
    a.setPoller("NoSuchPoller");
    assertEquals(2, a.getStatus().getBits());
    assertEquals(0, a.getNodeCount());
    a.setPoller("AlertTest");
    a.getRoots().add("c", BString.make("slot:/Drivers/NoSuchPoint"));
    // The root is added straight to the roots folder, and updateConfig is called before the status
    // is read.
    a.updateConfig();
    assertEquals(2, a.getStatus().getBits());
    assertTrue(a.getFaultCause().endsWith("slot:/Drivers/NoSuchPoint"), a.getFaultCause());
    // One unresolved root leaves the alert with no entries at all, even though the other two roots
    // resolve.
    assertEquals(0, a.getEntries(null).size());
  }
}
