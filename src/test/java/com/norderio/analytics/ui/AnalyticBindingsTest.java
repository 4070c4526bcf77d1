/*
 * Checks that each analytic binding turns its node, data and time range cells into an ord, and
 * that the ord resolves to the point's value, rollup or trend. point makes a writable whose
 * history holds evenly spaced records from START. bind fills a binding's cells and adds it to the
 * station, and number and trend read what an ord resolves to. The refresh test runs on wall-clock
 * sleeps and waits, so its timings are part of what it checks.
 */
package com.norderio.analytics.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.control.BNumericWritable;
import javax.baja.history.BHistoryId;
import javax.baja.history.BNumericTrendRecord;
import javax.baja.history.BTrendRecord;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.ui.BBinding;
import javax.bajax.analytics.data.BCombination;
import javax.bajax.analytics.time.BAnalyticTimeRange;

import example.TestStation;
import org.junit.jupiter.api.Test;

/** The five analytic bindings build their ords from node, data and options; the ords resolve to the node's analytics. */
public class AnalyticBindingsTest
{
  /** Midnight three days ago: histories are filled from here on. */
  public static final BAbsTime START = BAbsTime.make(BAbsTime.now().getMillis() - 3 * 86400000L).timeOfDay(0, 0, 0, 0);

  /** A point tagged n:history whose history (filled through the history service) holds the values, one per step from START. */
  public static BNumericWritable point(String name, long step, double... values)
  {
    // The point is added before its history is made, and its name then keys the history id.
    BNumericWritable p = TestStation.add(name, new BNumericWritable());
    BTrendRecord[] records = new BTrendRecord[values.length];
    // Record i is stamped START plus i steps; with a 900000 ms step, values 1, 2, 3, 4 fall at
    // 00:00, 00:15, 00:30 and 00:45 of the first day.
    for (int i = 0; i < values.length; i++) records[i] = record(START.getMillis() + i * step, values[i]);
    // The id uiTest plus the point name must match the one the refresh test appends to.
    return TestStation.withHistory(p, BHistoryId.make("uiTest", p.getName()), null, records);
  }

  static BTrendRecord record(long t, double v) { return new BNumericTrendRecord().set(BAbsTime.make(t), v, BStatus.ok); }

  /** Binds b to the point's history over the days from START and adds it to the station (or under parent). */
  public static <T extends BBinding> T bind(T b, BNumericWritable p, int days, BComponent parent)
  {
    // The node cell holds the point's slot path ord as a string, which is why the expected ords
    // start with that string.
    b.set("node", new BCellValue("analytics:NodeSelectionFe", BString.make(p.getSlotPathOrd().toString())));
    // The data id n:history appears in the ords percent-encoded as n%3Ahistory.
    b.set("data", new BCellValue("analytics:DataSelectionFe", BString.make("n:history")));
    // Only bindings with a timeRange slot get a range; it runs from START to the last millisecond
    // of day number days, so days = 1 covers exactly the first day.
    if (b.get("timeRange") != null) b.set("timeRange", BAnalyticTimeRange.make(START, BAbsTime.make(START.getMillis() + days * 86400000L - 1)));
    // Without a parent the binding goes under the station; the chart tests pass the chart as
    // parent instead.
    if (parent == null) return TestStation.add("binding", b);
    return TestStation.add(parent, "binding", b);
  }

  /**
   * Wraps a combination as an enabled optional cell; the rollup=sum and rollup=max parts of the
   * ords below appear once such a value is set.
   */
  static BOptionalCellValue on(BCombination c)
  {
    BOptionalCellValue v = new BOptionalCellValue(c);
    v.setEnabled(true);
    return v;
  }

  /** The number the ord resolves to (a status value, or the web rollup's status value). */
  static double number(BOrd ord) { return number(ord.get()); }
  /**
   * Reads the value property of a complex as a double, which covers both a status numeric and the
   * web rollup's result.
   */
  static double number(BObject o) { return ((BNumber)((BComplex)o).get("value")).getDouble(); }

  static List<Double> trend(BOrd ord)
  {
    List<Double> out = new ArrayList<>();
    // The cursor is closed by try-with-resources; each row is read through number, in table order.
    try (TableCursor<?> c = ((BITable<?>)ord.get()).cursor())
    {
      while (c.next()) out.add(number((BObject)c.get()));
    }
    return out;
  }

  @Test
  void eachBindingBuildsAnOrdThatResolvesToItsNodesAnalytics()
  {
    BNumericWritable p = point("bindPt", 900000L, 1, 2, 3, 4);
    // The value binding must show 42, the present value set through the fallback, rather than
    // anything from the history.
    p.set(BNumericWritable.fallback, new BStatusNumeric(42, BStatus.ok));
    String node = p.getSlotPathOrd().toString();

    BAnalyticValueBinding value = bind(new BAnalyticValueBinding(), p, 1, null);
    assertEquals(node + "|analyticValue:data=n%3Ahistory", value.getOrd().toString());
    assertEquals(42, number(value.getOrd()));

    BAnalyticRollupBinding rollup = bind(new BAnalyticRollupBinding(), p, 1, null);
    assertTrue(rollup.getOrd().toString().startsWith(node + "|analyticRollup:data=n%3Ahistory&timeRange="));
    rollup.setRollup(on(BCombination.sum));
    assertTrue(rollup.getOrd().toString().contains("rollup=sum"));
    // Sum of the four records in the one-day range: 1 + 2 + 3 + 4 = 10.
    assertEquals(10, number(rollup.getOrd()));

    BAnalyticChartBinding chart = bind(new BAnalyticChartBinding(), p, 1, null);
    assertTrue(chart.getOrd().toString().startsWith(node + "|analyticTrend:data=n%3Ahistory&timeRange="));
    assertEquals(List.of(1.0, 2.0, 3.0, 4.0), trend(chart.getOrd()));

    BAnalyticWebChartBinding webChart = bind(new BAnalyticWebChartBinding(), p, 1, null);
    assertEquals(List.of(1.0, 2.0, 3.0, 4.0), trend(webChart.getOrd()));
    BAnalyticWebRollupBinding webRollup = bind(new BAnalyticWebRollupBinding(), p, 1, null);
    webRollup.setRollup(on(BCombination.max));
    assertTrue(webRollup.getOrd().toString().startsWith(node + "|webAnalyticsRollup:data=n%3Ahistory&rollup=max&seriesName="));
    // Max of 1, 2, 3, 4 is 4.
    assertEquals(4, number(webRollup.getOrd()));
  }

  @Test
  void ordIsNullWithoutDataOrNode()
  {
    BNumericWritable p = point("nullPt", 900000L, 1);
    for (BBinding b : new BBinding[] { new BAnalyticValueBinding(), new BAnalyticRollupBinding(), new BAnalyticChartBinding(),
      new BAnalyticWebChartBinding(), new BAnalyticWebRollupBinding() })
    {
      bind(b, p, 1, null);
      assertFalse(b.getOrd().isNull(), b.getType().toString());
      // Clearing data alone must null the ord, and restoring data while clearing node must null it
      // too, for all five types.
      b.set("data", new BCellValue("analytics:DataSelectionFe", BString.DEFAULT));
      assertTrue(b.getOrd().isNull(), b.getType().toString());
      b.set("data", new BCellValue("analytics:DataSelectionFe", BString.make("n:history")));
      b.set("node", new BCellValue("analytics:NodeSelectionFe", BString.DEFAULT));
      assertTrue(b.getOrd().isNull(), b.getType().toString());
    }
  }

  @Test
  void valueAndRollupBindingsReResolveOnTheirRefreshPeriod() throws Exception
  {
    BNumericWritable p = point("refreshPt", 900000L, 1, 2);
    p.set(BNumericWritable.fallback, new BStatusNumeric(1, BStatus.ok));
    BAnalyticValueBinding value = bind(new BAnalyticValueBinding(), p, 1, null);
    BAnalyticRollupBinding rollup = new BAnalyticRollupBinding();
    rollup.setRollup(on(BCombination.sum));
    // The 3000 ms refresh rate is set before binding, so the rollup starts with it.
    rollup.setRefreshRate(BRelTime.make(3000));
    bind(rollup, p, 1, null);
    // a binding re-resolves by restarting: its target is null for that moment
    Supplier<Double> shown = () -> { OrdTarget t = value.getTarget(); return t == null ? Double.NaN : number(t.get()); };
    Supplier<Double> sum = () -> { OrdTarget t = rollup.getTarget(); return t == null ? Double.NaN : number(t.get()); };
    // Initial sum over the two records: 1 + 2 = 3.
    assertEquals(3, sum.get());

    p.set(BNumericWritable.fallback, new BStatusNumeric(2, BStatus.ok));
    // Adds a third record at 00:30, inside the range, so the next resolve of the rollup gives 1 +
    // 2 + 4 = 7.
    TestStation.append(BHistoryId.make("uiTest", p.getName()), record(START.getMillis() + 2 * 900000L, 4));
    // 1.1 s is well under the 3 s refresh rate, so the rollup must still show 3.
    Thread.sleep(1100);
    assertEquals(3, sum.get());                         // the rollup waits its whole refresh rate
    TestStation.await(4000, () -> shown.get() == 2);    // the value refreshes at a tick of the refresher
    p.set(BNumericWritable.fallback, new BStatusNumeric(3, BStatus.ok));
    Thread.sleep(1200);
    assertEquals(2, shown.get());                       // then no sooner than 3 s later
    TestStation.await(4000, () -> sum.get() == 7);
    TestStation.await(4000, () -> shown.get() == 3);
  }
}
