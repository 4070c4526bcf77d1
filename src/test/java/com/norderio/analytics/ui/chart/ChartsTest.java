package com.norderio.analytics.ui.chart;

import static com.norderio.analytics.ui.AnalyticBindingsTest.START;
import static com.norderio.analytics.ui.AnalyticBindingsTest.bind;
import static com.norderio.analytics.ui.AnalyticBindingsTest.point;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

import javax.baja.chart.BChart;
import javax.baja.chart.ChartSpec;
import javax.baja.gx.BBrush;
import javax.baja.gx.BPen;
import javax.baja.gx.Graphics;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BDouble;
import javax.baja.sys.BRelTime;

import com.norderio.analytics.ui.BAnalyticChartBinding;

import example.TestStation;
import org.junit.jupiter.api.Test;

/** The profile and load duration charts fed a trend table by a chart binding; the hours, days and time-of-day axes. */
class ChartsTest
{
  /** Lays the chart out at the size and paints it: the lines drawn, as "x1,y1-x2,y2". */
  static List<String> paint(BChart chart, double width, double height)
  {
    chart.setSize(width, height);
    chart.doLayout(null);
    List<String> lines = new ArrayList<>();
    chart.doPaint(new Graphics()
    {
      public void setBrush(BBrush brush) {}
      public void setPen(BPen pen) {}
      public void strokeLine(double x1, double y1, double x2, double y2) { lines.add(x1 + "," + y1 + "-" + x2 + "," + y2); }
    });
    return lines;
  }

  static double d(Object v) { return ((BDouble)v).getDouble(); }

  /** The number of lines of each curve painted (each starts from NaN). */
  static List<Integer> curves(List<String> lines)
  {
    List<Integer> n = new ArrayList<>();
    for (String l : lines) if (l.startsWith("NaN")) n.add(1); else n.set(n.size() - 1, n.get(n.size() - 1) + 1);
    return n;
  }

  @Test
  void averageProfileAveragesEachTimeOfDayOverTheDays()
  {
    // two days at 6 h steps: the day's four slots average to 2, 3, 4 and 5
    BAverageProfileChart chart = TestStation.add("profile", new BAverageProfileChart());
    bind(new BAnalyticChartBinding(), point("profilePt", 6 * 3600000L, 1, 2, 3, 4, 3, 4, 5, 6), 2, chart);
    assertEquals(1, chart.getModel().getSpecCount());
    List<String> lines = paint(chart, 4, 3);
    ChartSpec spec = chart.getModel().getSpec(0);
    assertEquals(2, d(spec.getYAxis().getAxisMin()));
    assertEquals(5, d(spec.getYAxis().getAxisMax()));
    assertEquals(List.of("NaN,NaN-0.0,3.0", "0.0,3.0-1.0,2.0", "1.0,2.0-2.0,1.0", "2.0,1.0-3.0,0.0"), lines);
  }

  @Test
  void averageProfileDrawsEachSpecWithItsOwnInterval()
  {
    BAverageProfileChart chart = TestStation.add("profile", new BAverageProfileChart());
    bind(new BAnalyticChartBinding(), point("profileHalfHour", 1800000L, IntStream.range(0, 48).asDoubleStream().toArray()), 1, chart);
    bind(new BAnalyticChartBinding(), point("profileHour", 3600000L, IntStream.range(0, 24).asDoubleStream().toArray()), 1, chart);
    assertEquals(List.of(48, 24), curves(paint(chart, 48, 10)));
  }

  @Test
  void loadDurationGivesTheHoursSpentAboveEachLevel()
  {
    // four hourly values 10..50: levels 10, 20, 30, 40, 50 are exceeded for 3, 2, 1, 1 and 0 hours
    BLoadDurationChart chart = TestStation.add("duration", new BLoadDurationChart());
    bind(new BAnalyticChartBinding(), point("durationPt", 3600000L, 10, 50, 30, 20), 1, chart);
    ChartSpec spec = chart.getModel().getSpec(0);
    assertEquals(List.of(10.0, 50.0, 0.0, 3.0), List.of(d(spec.getYAxis().getAxisMin()), d(spec.getYAxis().getAxisMax()),
      d(spec.getXAxis().getAxisMin()), d(spec.getXAxis().getAxisMax())));
    assertEquals(List.of("NaN,NaN-3.0,40.0", "3.0,40.0-2.0,30.0", "2.0,30.0-1.0,20.0", "1.0,20.0-1.0,10.0", "1.0,10.0-0.0,0.0"),
      paint(chart, 3, 40));
    // the hours axis ticks every sample interval
    assertEquals(List.of(BDouble.make(0), BDouble.make(1), BDouble.make(2), BDouble.make(3)), Arrays.asList(((BHoursAxis)spec.getXAxis()).getTickValues()));
    // a flat series bound last leaves the shared duration axis starting at zero
    bind(new BAnalyticChartBinding(), point("durationFlat", 3600000L, 7, 7, 7), 1, chart);
    assertEquals(0, d(spec.getXAxis().getAxisMin()));
  }

  @Test
  void loadDurationDrawsEachSpecFromItsOwnRows()
  {
    // a one-row spec (skipped), A hourly and B half-hourly: each its own curve on the duration axis of the longest
    BLoadDurationChart chart = TestStation.add("duration", new BLoadDurationChart());
    bind(new BAnalyticChartBinding(), point("durationOne", 3600000L, 5), 1, chart);
    bind(new BAnalyticChartBinding(), point("durationA", 3600000L, 0, 10, 20, 30, 40, 50, 60, 70), 1, chart);
    bind(new BAnalyticChartBinding(), point("durationB", 1800000L, 900, 200, 300, 400, 500), 1, chart);
    List<String> lines = paint(chart, 7, 70);
    assertEquals(List.of(9, 6), curves(lines));
    // A's levels 0, 8.75, 17.5 (y = 70 - level) lie below 7, 7 and 6 values, an hour each; B from 2 h at its min
    assertEquals(List.of("NaN,NaN-7.0,70.0", "7.0,70.0-7.0,61.25", "7.0,61.25-6.0,52.5"), lines.subList(0, 3));
    assertEquals("NaN,NaN-2.0,70.0", lines.get(9));
  }

  @Test
  void axesMapValuesToAndFromTheirRange()
  {
    BHoursAxis hours = new BHoursAxis();
    hours.setAxisMax(BDouble.make(12));
    assertEquals(0.5, hours.toPercentOfRange(BDouble.make(6)));
    assertEquals(3, d(hours.fromPercentOfRange(0.25)));

    // days: from 01:00 of the first day to 23:00 of the last, ticks at noon
    BAbsTime day1 = START.timeOfDay(10, 0, 0, 0), day3 = BAbsTime.make(START.getMillis() + 2 * 86400000L).timeOfDay(8, 0, 0, 0);
    BDaysAxis days = new BDaysAxis(day1, day3);
    BAbsTime mid = BAbsTime.make(START.getMillis() + 86400000L).timeOfDay(12, 0, 0, 0);
    assertEquals(0.5, days.toPercentOfRange(mid));
    assertEquals(mid, days.fromPercentOfRange(0.5));
    assertEquals(START.timeOfDay(1, 0, 0, 0), days.getAxisMin());
    assertEquals(List.of(START.timeOfDay(12, 0, 0, 0), mid, day3.timeOfDay(12, 0, 0, 0)), Arrays.asList(days.getTickValues()));

    BTimeOfDayAxis timeOfDay = new BTimeOfDayAxis();
    assertEquals(0.25, timeOfDay.toPercentOfRange(BRelTime.makeHours(6)));
    assertEquals(BRelTime.makeHours(18), timeOfDay.fromPercentOfRange(0.75));
  }
}
