/*
 * Checks algorithms, which are looked up by data ids of the form alg:<id>, as built from chains of
 * blocks inside a BAnalyticAlgorithm registered on the analytic service. Helpers create numeric
 * points with fixed histories, register algorithms and link blocks in order, each block's out
 * feeding the next block's in. Tests then read trends and single values through Analytics using a
 * context of node, data id and time range. They check what the time range offset, time filter and
 * value map blocks each do to the samples. Tests that call hourly() share the one hourly point it
 * builds and caches.
 */
package com.norderio.analytics.algorithm;

import static org.junit.jupiter.api.Assertions.*;

import com.norderio.analytics.Analytics;
import com.norderio.analytics.BAnalyticService;
import com.norderio.analytics.data.BAnalyticDataDefinition;
import com.norderio.analytics.util.BOptionalSimple;
import com.norderio.analytics.util.BOptionalStruct;

import example.TestStation;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.control.BNumericPoint;
import javax.baja.history.BHistoryId;
import javax.baja.history.BNumericTrendRecord;
import javax.baja.history.BTrendRecord;
import javax.baja.naming.BOrd;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BMarker;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Sys;
import javax.baja.tag.Id;
import javax.baja.util.BTimeRange;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.algorithm.BOutputBlock;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;
import javax.bajax.analytics.data.BCombination;
import javax.bajax.analytics.time.BAnalyticTimeRange;
import javax.bajax.analytics.time.BInterval;

import org.junit.jupiter.api.Test;

/** Algorithms (alg:<id>) evaluated through time filter, time range offset and value map blocks. */
class AlgorithmTest
{
  private static final long H = 3600_000L;

  /** 2026-06-10 00:00 local, plus the given hours. */
  private static long day(int hours)
  {
    Calendar c = Calendar.getInstance();
    c.clear();
    c.set(2026, Calendar.JUNE, 10, 0, 0, 0);
    c.add(Calendar.HOUR_OF_DAY, hours);
    return c.getTimeInMillis();
  }

  /** A numeric point tagged n:history with a history holding value v[i] at time t[i]. */
  private static BNumericPoint point(String name, long[] t, double[] v)
  {
    BNumericPoint p = TestStation.add(name, new BNumericPoint());
    BTrendRecord[] records = new BTrendRecord[t.length];
    for (int i = 0; i < t.length; i++) records[i] = new BNumericTrendRecord().set(BAbsTime.make(t[i]), v[i], BStatus.ok);
    // The history is stored under the h5c history group, keyed by the point's name.
    return TestStation.withHistory(p, BHistoryId.make("h5c", p.getName()), null, records);
  }

  /** Hourly samples over 2025-06-10 (100 + hour), 2026-06-09 (200 + hour) and 2026-06-10 (hour). */
  private static BNumericPoint hourly;

  /**
   * Built on first call and cached, so every test that calls it shares the one point; synchronized
   * so two callers cannot build it twice.
   */
  private static synchronized BNumericPoint hourly()
  {
    if (hourly != null) return hourly;
    long[] t = new long[72];
    double[] v = new double[72];
    Calendar c = Calendar.getInstance();
    for (int h = 0; h < 24; h++)
    {
      c.setTimeInMillis(day(h));
      // The year-earlier samples come from subtracting a calendar year rather than a fixed number
      // of milliseconds, so each one keeps its hour of day.
      c.add(Calendar.YEAR, -1);
      t[h] = c.getTimeInMillis(); v[h] = 100 + h;
      t[24 + h] = day(h - 24); v[24 + h] = 200 + h;
      t[48 + h] = day(h); v[48 + h] = h;
    }
    return hourly = point("h5cHourly", t, v);
  }

  private static BAnalyticAlgorithm algorithm(String id)
  {
    BAnalyticAlgorithm alg = new BAnalyticAlgorithm();
    alg.setId(id);
    BAnalyticService.getInstance().add(id + "?", alg);
    return alg;
  }

  /** Adds the blocks to the algorithm, each one's out linked into the next one's in. */
  private static void chain(BAnalyticAlgorithm alg, BOutputBlock... blocks)
  {
    // Blocks are named b0, b1 and so on; the first block gets no input link, and each later
    // block's in is linked from the out of the block before it.
    for (int i = 0; i < blocks.length; i++)
    {
      alg.add("b" + i, blocks[i]);
      if (i > 0) blocks[i].linkTo(blocks[i - 1], BOutputBlock.out, blocks[i].getProperty("in"));
    }
  }

  private static AnalyticContext cx(BNumericPoint node, String data, long start, long end)
  {
    return new AnalyticContext().setNode(node).setData(Id.newId(data))
      .setTimeRange(BAnalyticTimeRange.make(BAbsTime.make(start), BAbsTime.make(end)));
  }

  private static List<Double> values(AnalyticTrend t)
  {
    List<Double> ret = new ArrayList<>();
    try
    {
      while (t.hasNext()) ret.add(t.next().toNumeric());
    }
    finally
    {
      // Closing in finally releases the trend even when reading a value fails.
      t.close();
    }
    return ret;
  }

  private static BOptionalStruct tod(int fromHour, int toHour)
  {
    BTimeRange tr = new BTimeRange();
    // Only the time of day matters here, so it is set on the default absolute time.
    tr.setStartTime(BAbsTime.DEFAULT.timeOfDay(fromHour, 0, 0, 0));
    tr.setEndTime(BAbsTime.DEFAULT.timeOfDay(toHour, 0, 0, 0));
    return new BOptionalStruct(true, tr);
  }

  @Test
  void algorithmReadsOffsetFilteredMappedHistory() throws Exception
  {
    BNumericPoint p = hourly();
    p.setOut(new BStatusNumeric(109, BStatus.ok));
    BAnalyticAlgorithm alg = algorithm("h5cJob");
    BTimeFilterBlock filter = new BTimeFilterBlock();
    filter.setTimeRange1(tod(8, 10));
    BValueMapBlock map = new BValueMapBlock();
    map.add("e", new BValueMapEntry(BDouble.make(109), BDouble.make(-1)));
    chain(alg, new BDataBlock(), new BTimeRangeOffsetBlock(), filter, map);

    // the default offset of -1 year reads 2025-06-10; the filter keeps 08:00..10:00 inclusive
    AnalyticTrend trend = Analytics.getTrend(cx(p, "alg:h5cJob", day(0), day(24)));
    Calendar c = Calendar.getInstance();
    c.setTimeInMillis(day(8));
    c.add(Calendar.YEAR, -1);
    AnalyticValue first = trend.next();
    assertEquals(c.getTimeInMillis(), first.getTimestamp());
    assertEquals(108.0, first.toNumeric());
    assertEquals(List.of(-1.0, 110.0), values(trend));
    // The single value is the point's out of 109 passed through the map, hence -1.
    assertEquals(-1.0, Analytics.getValue(cx(p, "alg:h5cJob", day(0), day(24))).toNumeric());

    // The analyticTrend: ord takes the range as start..end in URL-encoded form, and yields the
    // same three rows as the direct trend.
    String range = URLEncoder.encode(BAbsTime.make(day(0)).encodeToString() + ".." + BAbsTime.make(day(24)).encodeToString(), StandardCharsets.UTF_8);
    BITable<?> table = (BITable<?>)BOrd.make("station:|" + p.getSlotPath() + "|analyticTrend:data=alg:h5cJob&timeRange=" + range).get(Sys.getStation());
    List<Double> rows = new ArrayList<>();
    TableCursor<?> cur = table.cursor();
    while (cur.next()) rows.add(((BDouble)cur.cell(table.getColumns().get("value"))).getDouble());
    assertEquals(List.of(108.0, -1.0, 110.0), rows);
  }

  @Test
  void algorithmOverAlgorithmKeepsTheRollupOfTheDefinition()
  {
    long[] t = new long[8];
    double[] v = new double[8];
    // Eight samples, 10 to 80, placed every quarter hour from day(0); the hourly averages are
    // (10+20+30+40)/4 = 25 and (50+60+70+80)/4 = 65.
    for (int i = 0; i < 8; i++) { t[i] = day(0) + i * H / 4; v[i] = 10 * (i + 1); }
    BNumericPoint kw = point("h5cKw", t, v);
    kw.tags().set(Id.newId("h5c:kw"), BMarker.MARKER);
    BAnalyticDataDefinition def = new BAnalyticDataDefinition();
    def.setId("h5c:kw");
    def.setRollup(BCombination.avg);
    // The definition's avg rollup is what combines the quarter-hour samples within each hour.
    BAnalyticService.getInstance().getDataDefinitions().add("h5cKw", def);
    BDataBlock inner = new BDataBlock(), outer = new BDataBlock();
    inner.setData("h5c:kw");
    outer.setData("alg:h5cInner");
    chain(algorithm("h5cInner"), inner);
    chain(algorithm("h5cOuter"), outer);
    // 10..80 every quarter hour averaged by the hour, also through an algorithm over an algorithm
    for (String data : new String[] { "h5c:kw", "alg:h5cInner", "alg:h5cOuter" })
      assertEquals(List.of(25.0, 65.0), values(Analytics.getTrend(cx(kw, data, day(0), day(2)).setInterval(BInterval.hour))), data);
  }

  @Test
  void algorithmAddedOrRemovedLaterIsFoundOrGone()
  {
    BNumericPoint p = hourly();
    p.setOut(new BStatusNumeric(22, BStatus.ok));
    AnalyticContext cx = cx(p, "alg:h5cLate", day(0), day(24));
    assertTrue(Double.isNaN(Analytics.getValue(cx).toNumeric()));
    // a whole algorithm added and removed while running drops the data sources cached without it and with it
    BAnalyticAlgorithm late = new BAnalyticAlgorithm();
    // No id is set, yet the algorithm is found as alg:h5cLate, the name it is added under.
    late.add("b0", new BDataBlock());
    BAnalyticService.getInstance().add("h5cLate", late);
    assertEquals(22.0, Analytics.getValue(cx).toNumeric());
    BAnalyticService.getInstance().remove(late);
    assertTrue(Double.isNaN(Analytics.getValue(cx).toNumeric()));
  }

  @Test
  void timeFilterConditions()
  {
    // Starting one second in the past keeps the newest sample from lying after the current time.
    long now = System.currentTimeMillis() - 1000;
    Calendar c = Calendar.getInstance();
    long[] t = new long[5];
    // Samples at 13 months, 1 year, 7 days and 1 day back, plus now, carry values 0 to 4; each
    // condition below picks a different subset.
    int[][] shifts = { { Calendar.MONTH, -13 }, { Calendar.YEAR, -1 }, { Calendar.DAY_OF_MONTH, -7 }, { Calendar.DAY_OF_MONTH, -1 } };
    for (int i = 0; i < 4; i++)
    {
      c.setTimeInMillis(now);
      c.add(shifts[i][0], shifts[i][1]);
      t[i] = c.getTimeInMillis();
    }
    t[4] = now;
    BNumericPoint p = point("h5cFilter", t, new double[] { 0, 1, 2, 3, 4 });
    BAnalyticAlgorithm alg = algorithm("h5cFilter");
    BTimeFilterBlock f = new BTimeFilterBlock();
    chain(alg, new BDataBlock(), f);
    // The recent range begins an hour before the 7-day sample, so it holds only values 2, 3 and 4.
    AnalyticContext all = cx(p, "alg:h5cFilter", t[0] - H, now + H), recent = cx(p, "alg:h5cFilter", t[2] - H, now + H);

    assertEquals(List.of(0.0, 1.0, 2.0, 3.0, 4.0), values(Analytics.getTrend(all)));
    f.setCurrentDayOfWeek(new BOptionalSimple(true, BBoolean.FALSE));
    // Same weekday as now keeps the 7-day-old sample and now, and drops yesterday.
    assertEquals(List.of(2.0, 4.0), values(Analytics.getTrend(recent)));
    f.setCurrentDayOfWeek(new BOptionalSimple(false, BBoolean.FALSE));
    f.setCurrentWeekOfMonth(new BOptionalSimple(true, BBoolean.FALSE));
    List<Double> week = values(Analytics.getTrend(recent));
    // Only containment is checked, because yesterday may or may not fall in the current week of
    // the month.
    assertTrue(week.contains(4.0) && !week.contains(2.0), week.toString());
    f.setCurrentWeekOfMonth(new BOptionalSimple(false, BBoolean.FALSE));
    f.setCurrentMonth(new BOptionalSimple(true, BBoolean.FALSE));
    // Over the two oldest samples, only the one a year back shares the current month.
    assertEquals(List.of(1.0), values(Analytics.getTrend(cx(p, "alg:h5cFilter", t[0] - H, t[1] + H))));
    f.setCurrentMonth(new BOptionalSimple(false, BBoolean.FALSE));
    f.setCurrentTimeWindow(new BOptionalSimple(true, BRelTime.make(H)));
    assertEquals(List.of(4.0), values(Analytics.getTrend(all)));
    f.setCurrentTimeWindow(new BOptionalSimple(false, BRelTime.make(H)));

    // both time-of-day ranges must hold
    chain(alg = algorithm("h5cFilter2"), new BDataBlock(), f = new BTimeFilterBlock());
    f.setTimeRange1(tod(8, 10));
    f.setTimeRange2(tod(9, 12));
    // 08:00..10:00 and 09:00..12:00 overlap at hours 9 and 10, whose 2026-06-10 values equal the
    // hour.
    assertEquals(List.of(9.0, 10.0), values(Analytics.getTrend(cx(hourly(), "alg:h5cFilter2", day(0), day(24)))));

    // a failing single value is kept with status null
    c.setTimeInMillis(System.currentTimeMillis());
    // A zero-length window two hours ahead never holds the current time; at 14:xx it is
    // 16:00..16:00.
    int off = (c.get(Calendar.HOUR_OF_DAY) + 2) % 24;
    f.setTimeRange2(new BOptionalStruct(false, new BTimeRange()));
    f.setTimeRange1(tod(off, off));
    p.setOut(new BStatusNumeric(7, BStatus.ok));
    AnalyticValue v = Analytics.getValue(cx(p, "alg:h5cFilter2", t[0], now));
    assertEquals(7.0, v.toNumeric());
    // The value survives, and bit 64, the null flag per the comment above, is set in its status.
    assertEquals(64, v.getStatus() & 64);
  }

  @Test
  void timeRangeOffsetUnitsAndParts()
  {
    BAnalyticAlgorithm alg = algorithm("h5cOffset");
    BTimeRangeOffsetBlock o = new BTimeRangeOffsetBlock();
    chain(alg, new BDataBlock(), o);
    AnalyticContext cx = cx(hourly(), "alg:h5cOffset", day(10), day(12));

    // The default offset is one year back over [10:00, 12:00), giving the 2025 values 110 and 111.
    assertEquals(List.of(110.0, 111.0), values(Analytics.getTrend(cx)));
    o.setTimeUnit(BTimeUnit.days);
    o.setTimeRangePart(BTimeRangePart.start);
    List<Double> v = values(Analytics.getTrend(cx));
    // Moving only the start back one day spans 2026-06-09 10:00 to 2026-06-10 12:00: 14 samples,
    // 210 to 223, then 12 samples, 0 to 11, for 26 in all.
    assertEquals(List.of(26, 210.0, 11.0), List.of(v.size(), v.get(0), v.get(25)));
    o.setTimeUnit(BTimeUnit.hours);
    o.setTimeRangePart(BTimeRangePart.end);
    o.setQuantity(-1);
    // Ending an hour earlier leaves [10:00, 11:00), which holds just 10.
    assertEquals(List.of(10.0), values(Analytics.getTrend(cx)));
    // a shifted end before the start is clamped to it, a shifted start after the end likewise
    o.setQuantity(-3);
    // An end of 09:00 falls before the 10:00 start, so it is clamped to the start and the range is
    // empty.
    assertEquals(List.of(), values(Analytics.getTrend(cx)));
    o.setTimeRangePart(BTimeRangePart.start);
    o.setQuantity(3);
    // A start of 13:00 falls after the 12:00 end, so it is clamped and the range is empty again.
    assertEquals(List.of(), values(Analytics.getTrend(cx)));
  }

  @Test
  void valueMapUnmappedModes()
  {
    BNumericPoint p = hourly();
    BAnalyticAlgorithm alg = algorithm("h5cMap");
    BValueMapBlock m = new BValueMapBlock();
    chain(alg, new BDataBlock(), m);
    m.add("e", new BValueMapEntry(BDouble.make(5), BDouble.make(51)));
    m.getDefaultEntry().setValue(BDouble.make(99));
    AnalyticContext cx = cx(p, "alg:h5cMap", day(4), day(7));

    // Hours 4 to 6 read 4, 5 and 6, and only 5 has an entry.
    assertEquals(List.of(4.0, 51.0, 6.0), values(Analytics.getTrend(cx)));
    // a changed entry drops the cached map
    ((BValueMapEntry)m.get("e")).setValue(BDouble.make(50));
    assertEquals(List.of(4.0, 50.0, 6.0), values(Analytics.getTrend(cx)));
    m.configureUnmappedMode(BValueMapMode.useDefault);
    // useDefault replaces both unmapped values with the default entry's 99.
    assertEquals(List.of(99.0, 50.0, 99.0), values(Analytics.getTrend(cx)));
    m.configureUnmappedMode(BValueMapMode.markNull);
    // markNull drops unmapped samples from the trend.
    assertEquals(List.of(50.0), values(Analytics.getTrend(cx)));
    p.setOut(new BStatusNumeric(6, BStatus.ok));
    AnalyticValue v = Analytics.getValue(cx);
    assertEquals(6.0, v.toNumeric());
    // An unmapped live value keeps its number, and its status is exactly 64, the null flag with no
    // other bit.
    assertEquals(64, v.getStatus());
  }

  @Test
  void unconnectedRequiredInput()
  {
    BNumericPoint p = hourly();
    BAnalyticAlgorithm alg = algorithm("h5cOpen");
    BValueMapBlock m = new BValueMapBlock();
    // The map block alone gets no input link, because chain links only from the second block on.
    chain(alg, m);
    AnalyticContext cx = cx(p, "alg:h5cOpen", day(4), day(7));

    // the algorithm is not available at the node: no value, no trend
    assertFalse(alg.isAvailable(p));
    assertEquals(64, Analytics.getValue(cx).getStatus());
    assertFalse(Analytics.getTrend(cx).hasNext());
    IllegalArgumentException x = assertThrows(IllegalArgumentException.class, () -> m.getTrend(cx));
    // Read directly, the block reports its missing input by index.
    assertEquals("Input required: 0", x.getMessage());
  }
}
