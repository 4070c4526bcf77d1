package com.norderio.analytics;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.baja.collection.BITable;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.history.BHistoryId;
import javax.baja.history.BNumericTrendRecord;
import javax.baja.history.BTrendRecord;
import javax.baja.history.db.BLocalHistory;
import javax.baja.history.db.HistoryDatabaseConnection;
import javax.baja.history.ext.BCovHistoryExt;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SlotPath;
import javax.baja.schedule.BBooleanSchedule;
import javax.baja.schedule.BNumericSchedule;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BMarker;
import javax.baja.sys.BNumber;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.tag.Id;
import javax.baja.units.BUnit;
import javax.baja.util.BFolder;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;
import javax.bajax.analytics.data.BCombination;
import javax.bajax.analytics.time.BAnalyticTimeRange;
import javax.bajax.analytics.time.BInterval;

import com.norderio.analytics.data.BAnalyticDataDefinition;
import com.norderio.analytics.data.BAnalyticDataFolder;
import com.norderio.analytics.naming.BAnalyticsStatusValue;
import com.norderio.analytics.point.BAnalyticProxyExt;
import com.norderio.analytics.poll.BAnalyticPoller;
import com.norderio.analytics.report.BAnalyticReport;
import com.norderio.analytics.report.BAnalyticReportFolder;
import com.norderio.analytics.report.BAnalyticReportParam;
import com.norderio.analytics.report.BReportType;
import com.norderio.analytics.util.BBooleanHistorySimulator;
import com.norderio.analytics.util.BNumericHistorySimulator;
import com.norderio.analytics.util.BOptionalSimple;
import com.norderio.analytics.util.Histories;
import com.norderio.analytics.util.Strings;

import example.TestStation;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** Analytic queries, ord schemes, data definitions, proxy points, reports and simulators on the example station. */
class AnalyticsTest
{
  static final Id HIS = Id.newId("n:history");
  static final TimeZone UTC = TimeZone.getTimeZone("UTC");
  static final long T0 = 1767225600000L; // 2026-01-01 00:00 UTC
  static final long MIN = 60000L;
  static int ids;

  /** A numeric point tagged n:history with a new history of (minute after T0, value) pairs. */
  static BNumericPoint point(BComponent parent, BFacets valueFacets, double... minuteValue)
  {
    BTrendRecord[] records = new BTrendRecord[minuteValue.length / 2];
    for (int i = 0; i < minuteValue.length; i += 2)
      records[i / 2] = new BNumericTrendRecord().set(BAbsTime.make(T0 + (long)minuteValue[i] * MIN), minuteValue[i + 1], BStatus.ok);
    BNumericPoint p = TestStation.withHistory(new BNumericPoint(), BHistoryId.make("h9", "his" + (++ids)), valueFacets, records);
    parent.add("p" + ids, p);
    return p;
  }

  static BFolder folder() { return TestStation.add("h9", new BFolder()); }

  static AnalyticContext cx(BComponent node, int fromMin, int toMin)
  {
    return new AnalyticContext().setNode(node).setData(HIS).setTimeZone(UTC).setTimeRange(
      BAnalyticTimeRange.make(BAbsTime.make(T0 + fromMin * MIN), BAbsTime.make(T0 + toMin * MIN)));
  }

  /** The trend as "minute=value" texts. */
  static List<String> samples(AnalyticTrend t)
  {
    List<String> ret = new ArrayList<>();
    while (t.hasNext())
    {
      AnalyticValue v = t.next();
      ret.add((v.getTimestamp() - T0) / MIN + "=" + v.toNumeric());
    }
    t.close();
    return ret;
  }

  /** Waits up to 30 s for ok; a query failing meanwhile (a history being rebuilt) counts as not yet. */
  static void await(java.util.function.BooleanSupplier ok) throws InterruptedException
  {
    TestStation.await(30000, () ->
    {
      try { return ok.getAsBoolean(); } catch (RuntimeException x) { return false; }
    });
  }

  @Test
  void queriesValueTrendAndRollupsOfAHistoryBackedPoint()
  {
    BNumericPoint p = point(folder(), BFacets.make("units", BUnit.getUnit("celsius")), 0, 3, 5, 0, 20, 3, 50, 5, 70, 9);
    p.add("own", new BCovHistoryExt()); // the tagged history comes before a history extension of the point's own
    p.setOut(new BStatusNumeric(7, BStatus.ok));
    assertEquals(7, Analytics.getValue(cx(p, 0, 60)).toNumeric());

    // each combination as the rollup of 3, 0, 3, 5 (the sample at minute 70 is outside the range)
    String[] tags = { "and", "avg", "count", "first", "last", "max", "median", "min", "mode", "or", "range", "sum" };
    double[] expect = { 0, 2.75, 4, 3, 5, 5, 3, 0, 3, 1, 5, 11 };
    for (int i = 0; i < tags.length; i++)
      assertEquals(expect[i], Analytics.getRollup(cx(p, 0, 60).setRollup(BCombination.make(tags[i]))).toNumeric(), 1e-9, tags[i]);
    // the relative range "all" (open start, up to now) holds every sample
    assertEquals(5, Analytics.getRollup(cx(p, 0, 60).setTimeRange(BAnalyticTimeRange.all).setRollup(BCombination.count)).toNumeric());

    // quarter hour buckets averaged; the empty one (minute 30) is left out
    AnalyticContext q = cx(p, 0, 60).setInterval(BInterval.fifteenMinutes).setRollup(BCombination.avg);
    assertEquals(List.of("0=1.5", "15=3.0", "45=5.0"), samples(Analytics.getTrend(q)));
    // hours follow the context's time zone: at +05:30 they begin at half past the UTC hour
    q = cx(p, -30, 90).setInterval(BInterval.hour).setRollup(BCombination.count).setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
    assertEquals(List.of("-30=3.0", "30=2.0"), samples(Analytics.getTrend(q)));

    // unit conversion to the asked unit: 5 C is 41 F
    assertEquals(41, Analytics.getRollup(cx(p, 0, 60).setRollup(BCombination.max).setUnit(BUnit.getUnit("fahrenheit"))).toNumeric(), 1e-9);
    // a node without the data gives a null status, not a fault
    assertEquals(64, Analytics.getValue(new AnalyticContext().setNode(folder()).setData(HIS)).getStatus() & 64);
  }

  @Test
  void totalizedHistoriesGiveDeltasAndCovHistoriesCarryIntoEmptyIntervals()
  {
    BAnalyticService svc = BAnalyticService.getInstance();
    BNumericPoint tot = point(folder(), null, 0, 100, 15, 110, 30, 125, 45, 130, 50, 3);
    tot.tags().set(Id.newId("h9:meter"), BMarker.MARKER);
    String old = svc.getTotalizationFilter();
    svc.setTotalizationFilter("h9:meter");
    try
    {
      // leading deltas: each stamped with the earlier sample; the drop to 3 is a rollover
      assertEquals(List.of("0=10.0", "15=15.0", "30=5.0", "45=3.0"), samples(Analytics.getTrend(cx(tot, 0, 60))));
      assertEquals(33, Analytics.getRollup(cx(tot, 0, 60).setRollup(BCombination.sum)).toNumeric(), 1e-9);
    }
    finally
    {
      svc.setTotalizationFilter(old);
    }

    BNumericPoint cov = point(folder(), BFacets.make("useDelta", true), 0, 3, 5, 0, 20, 3, 50, 5);
    AnalyticContext q = cx(cov, 0, 60).setInterval(BInterval.fifteenMinutes).setRollup(BCombination.avg);
    assertEquals(List.of("0=1.5", "15=3.0", "30=3.0", "45=5.0"), samples(Analytics.getTrend(q)));
    // the value in effect at the start of the range comes first
    assertEquals(List.of("10=0.0", "20=3.0", "50=5.0"), samples(Analytics.getTrend(cx(cov, 10, 60))));
  }

  @Test
  void ordSchemesResolveValueRollupAndTrendTable() throws Exception
  {
    BNumericPoint p = point(folder(), BFacets.make("units", BUnit.getUnit("celsius")), 0, 3, 20, 5);
    p.setOut(new BStatusNumeric(7, BStatus.ok));
    String base = "station:|" + p.getSlotPath() + "|";
    assertEquals(7, ((BStatusNumeric)BOrd.make(base + "analyticValue:data=n:history").get()).getValue());

    Map<String, String> args = new TreeMap<>();
    args.put("data", "n:history");
    args.put("rollup", "sum");
    args.put("timeRange", BAnalyticTimeRange.make(BAbsTime.make(T0), BAbsTime.make(T0 + 60 * MIN)).encodeToString());
    String q = Strings.encodeQueryString(args);
    assertEquals(8, ((BStatusNumeric)BOrd.make(base + "analyticRollup:" + q).get()).getValue());

    args.put("seriesName", "a&b=c|d+e");
    BAnalyticsStatusValue web = (BAnalyticsStatusValue)BOrd.make(base + "webAnalyticsRollup:" + Strings.encodeQueryString(args)).get();
    assertEquals(8, ((BNumber)web.getValue()).getDouble());
    assertEquals("8 {ok}", web.toString(null));
    assertEquals("a&b=c|d+e", web.getSeriesName());
    assertTrue(web.getOrd().toString().startsWith(base + "webAnalyticsRollup:"), web.getOrd().toString());

    BITable t = (BITable)BOrd.make(base + "analyticTrend:" + q).get();
    ColumnList cols = t.getColumns();
    assertEquals("timestamp value status", cols.get(0).getName() + " " + cols.get(1).getName() + " " + cols.get(2).getName());
    TableCursor c = t.cursor();
    List<String> rows = new ArrayList<>();
    while (c.next())
      rows.add((((BAbsTime)c.cell(cols.get(0))).getMillis() - T0) / MIN + "=" + c.cell(cols.get(1)) + " " + c.cell(cols.get(2)));
    assertEquals(List.of("0=3 {ok}", "20=5 {ok}"), rows);

    // node, interval, unit and time zone from the query, on another base; units follow into the facets.
    // The hour bucket begins half an hour before the range in that zone and is kept.
    args.put("node", "station:|" + p.getSlotPath());
    args.put("interval", "hour");
    args.put("unit", "fahrenheit");
    args.put("timeZone", "Asia/Kolkata");
    OrdTarget t2 = BOrd.make("station:|slot:/Drivers|analyticRollup:" + Strings.encodeQueryString(args)).resolve(null);
    assertEquals(37.4 + 41, ((BStatusNumeric)t2.get()).getValue(), 1e-9);
    assertEquals(BUnit.getUnit("fahrenheit"), t2.getFacets().get("units"));
    args.put("rollup", "count");
    assertNull(BOrd.make("station:|slot:/Drivers|analyticRollup:" + Strings.encodeQueryString(args)).resolve(null).getFacets().get("units"));
  }

  @Test
  void dataDefinitionSetsDefaultsOfItsIdAndFaultsOnBadIds()
  {
    Id energy = Id.newId("h9:energy");
    BFolder f = folder();
    BFacets celsius = BFacets.make("units", BUnit.getUnit("celsius"));
    point(f, celsius, 0, 3, 20, 5).tags().set(energy, BMarker.MARKER);
    point(f, celsius, 0, 1, 20, 7).tags().set(energy, BMarker.MARKER);
    // without a definition: first of the sources, first sample, no unit
    assertEquals(3, Analytics.getRollup(cx(f, 0, 60).setData(energy)).toNumeric(), 1e-9);

    BAnalyticDataFolder defs = BAnalyticService.getInstance().getDataDefinitions();
    BAnalyticDataDefinition def = new BAnalyticDataDefinition();
    def.setId("h9:energy");
    def.setAggregation(BCombination.max);
    def.setRollup(BCombination.sum);
    def.setFacets(BFacets.make("units", BUnit.getUnit("fahrenheit")));
    defs.add("h9energy", def);
    assertEquals(BStatus.ok, def.getStatus());
    // max of the sources at 0 and 20 (3 and 7 C), summed over time, in F
    assertEquals(37.4 + 44.6, Analytics.getRollup(cx(f, 0, 60).setData(energy)).toNumeric(), 1e-9);

    BAnalyticDataDefinition dup = new BAnalyticDataDefinition();
    dup.setId("h9:energy");
    defs.add("h9dup", dup);
    assertTrue(dup.getStatus().isFault());
    assertTrue(dup.getFaultCause().contains(def.toPathString()), dup.getFaultCause());
    dup.setId("h9:other");
    assertEquals(BStatus.ok, dup.getStatus());
    // a bad id frees the id held, which registers again when set back; renamed onto a taken id it frees its own
    Id other = Id.newId("h9:other");
    for (String bad : new String[] { "", "h9:" })
    {
      dup.setId(bad);
      assertTrue(dup.getStatus().isFault(), bad);
      dup.setId("h9:other");
      assertSame(dup, BAnalyticService.getInstance().getDataPolicy(other, false), bad);
    }
    dup.setId("h9:energy");
    assertNull(BAnalyticService.getInstance().getDataPolicy(other, false));
    def.setEnabled(false);
    assertEquals(3, Analytics.getRollup(cx(f, 0, 60).setData(energy)).toNumeric(), 1e-9);
  }

  @Test
  void proxyExtPollsARollupIntoItsPoint() throws Exception
  {
    BFolder f = folder();
    BNumericPoint src = point(f, null, 0, 3, 20, 5);
    BAnalyticProxyExt ext = new BAnalyticProxyExt();
    ext.setNode(src.getSlotPathOrd().toString());
    ext.setData("n:history");
    ext.setTimeRange(new BOptionalSimple(true, BAnalyticTimeRange.make(BAbsTime.make(T0), BAbsTime.make(T0 + 60 * MIN))));
    ext.setRollup(new BOptionalSimple(true, BCombination.sum));
    BNumericWritable w = new BNumericWritable();
    w.add("analytic", ext);
    f.add("proxy", w);
    assertEquals(BStatus.ok, ext.getStatus(), ext.getFaultCause());
    BAnalyticService.getInstance().getPoller("Default").poll();
    await(() -> w.getOut().getValue() == 8);

    // without a time range the live value, in the point's unit (5 C is 41 F), kept up by a poller of its own
    BAnalyticPoller fast = new BAnalyticPoller();
    fast.setRate(BRelTime.make(100));
    BAnalyticService.getInstance().getPollers().add("h9fast" + (++ids), fast);
    src.setFacets(BFacets.make("units", BUnit.getUnit("celsius")));
    src.setOut(new BStatusNumeric(5, BStatus.ok));
    BAnalyticProxyExt live = new BAnalyticProxyExt();
    live.setNode(src.getSlotPathOrd().toString());
    live.setData("n:history");
    live.setPoller(fast.getName());
    BNumericPoint lp = new BNumericPoint();
    lp.setFacets(BFacets.make("units", BUnit.getUnit("fahrenheit")));
    lp.add("analytic", live);
    f.add("live", lp);
    await(() -> lp.getOut().getValue() != 0);
    assertEquals(41, lp.getOut().getValue(), 1e-9);
    src.setOut(new BStatusNumeric(10, BStatus.ok));
    await(() -> lp.getOut().getValue() == 50);

    // no data id and an unknown poller: a config fault with both causes, shown on the point
    BNumericPoint bad = new BNumericPoint();
    BAnalyticProxyExt badExt = new BAnalyticProxyExt();
    badExt.setPoller("noSuchPoller");
    bad.add("analytic", badExt);
    f.add("bad", bad);
    assertTrue(badExt.getStatus().isFault());
    assertTrue(badExt.getFaultCause().contains(" | "), badExt.getFaultCause());
    bad.execute();
    assertTrue(bad.getOut().getStatus().isFault());
  }

  @Test
  void reportStoreKeepsReportsAsJsonFiles() throws Exception
  {
    BAnalyticReportFolder reports = BAnalyticService.getInstance().getReports();
    BAnalyticReportParam prm = new BAnalyticReportParam();
    assertEquals("defaultFolder", prm.getLocation().getTag());
    String name = "H9 report " + (++ids);
    prm.setRepName(name);
    prm.setReportType(BReportType.ranking);
    reports.createNewReport(prm);
    BAnalyticReport r = (BAnalyticReport)reports.getDefaultFolder().get(SlotPath.escape(name));
    assertEquals(BReportType.ranking, r.getReportType());
    String path = r.getFilePath().toString();
    assertTrue(path.matches("file:\\^ReportFiles/defaultFolder/H9_report_\\d+_\\d+\\.json"), path);
    assertEquals("today", new JSONObject(r.getConfig().getString()).getJSONObject("timeRange").getJSONObject("value").getString("tr"));
    assertThrows(RuntimeException.class, () -> reports.createNewReport(prm));

    r.saveConfig(BString.make("{\"type\":\"mine\"}"));
    assertEquals("{\"type\":\"mine\"}", r.getConfig().getString());
    java.io.File file = new java.io.File(System.getProperty("station.home"), path.substring(6));
    assertTrue(file.isFile(), file.toString());

    prm.setRepName(name + " renamed");
    prm.setDescription("about");
    r.updateReport(prm);
    assertSame(r, reports.getDefaultFolder().get(SlotPath.escape(name + " renamed")));
    assertEquals("about", r.getDescription());

    reports.deleteReport(prm);
    assertNull(r.getParent());
    assertFalse(file.exists());
  }

  @Test
  void historySimulatorsFillTheirHistoriesAndKeepThemGoing() throws Exception
  {
    BNumericSchedule ns = new BNumericSchedule();
    ns.setDefaultOutput(new BStatusNumeric(10, BStatus.ok));
    BNumericHistorySimulator num = new BNumericHistorySimulator();
    num.setEnabled(true);
    num.setMonths(1);
    num.setTrendInterval(BRelTime.makeHours(1));
    num.setRandomChance(0);
    ns.add("sim", num);
    TestStation.add("h9num", ns);

    BBooleanSchedule bs = new BBooleanSchedule();
    bs.setDefaultOutput(new BStatusBoolean(true, BStatus.ok));
    BBooleanHistorySimulator bool = new BBooleanHistorySimulator();
    bool.setEnabled(true);
    bool.setMonths(0);
    bool.setTrendInterval(BRelTime.make(200));
    bool.setRandomChanceWhenTrue(0);
    bs.add("sim", bool);
    TestStation.add("h9bool", bs);

    HistoryDatabaseConnection db = Histories.getDbConnection(null);
    // a month of hourly samples, all 10, through the tag the simulator puts on itself
    long now = System.currentTimeMillis();
    AnalyticContext q = new AnalyticContext().setNode(num).setData(HIS).setTimeRange(
      BAnalyticTimeRange.make(BAbsTime.make(now - 70 * 24 * 3600000L), BAbsTime.make(now + 1)));
    await(() -> Analytics.getRollup(q.setRollup(BCombination.count)).toNumeric() >= 28 * 24);
    assertEquals(0, Analytics.getRollup(q.setRollup(BCombination.range)).toNumeric());
    assertEquals(10, Analytics.getRollup(q.setRollup(BCombination.first)).toNumeric());
    // each changed setting rebuilds the history (missing for a moment); quick changes rebuild one after another
    num.setMonths(2);
    num.setEvenYearMultiplier(2);
    num.setOddYearMultiplier(2);
    await(() -> Analytics.getRollup(q.setRollup(BCombination.count)).toNumeric() >= 56 * 24
      && Analytics.getRollup(q.setRollup(BCombination.min)).toNumeric() == 20);
    // totalized into a history of its name whose data begins inside the window: refilled with totals from zero
    BNumericSchedule ts = TestStation.withHistory(new BNumericSchedule(), BHistoryId.make(Sys.getStation().getStationName(), "h9tot"),
      null, new BNumericTrendRecord().set(BAbsTime.make(now - 24 * 3600000L), 1000, BStatus.ok));
    ts.setDefaultOutput(new BStatusNumeric(10, BStatus.ok));
    BNumericHistorySimulator tot = new BNumericHistorySimulator();
    tot.setEnabled(true);
    tot.setMonths(1);
    tot.setTrendInterval(BRelTime.makeHours(1));
    tot.setRandomChance(0);
    tot.setTotalized(true);
    ts.add("sim", tot);
    TestStation.add("h9tot", ts);
    q.setNode(tot);                                              // the same window, on the totalized one
    await(() -> Analytics.getRollup(q.setRollup(BCombination.count)).toNumeric() >= 28 * 24);
    assertEquals(10, Analytics.getRollup(q.setRollup(BCombination.min)).toNumeric());
    // the boolean one goes on adding a true sample every 200 ms
    await(() -> !bool.getResolvedHistory().isNull());
    BHistoryId id = bool.getResolvedHistory();
    await(() -> db.getHistory(id) != null && ((BLocalHistory)db.getHistory(id)).getRecordCount() >= 5);
    assertTrue(db.getLastRecord(db.getHistory(id)).get("value").equals(BBoolean.TRUE));
  }
}
