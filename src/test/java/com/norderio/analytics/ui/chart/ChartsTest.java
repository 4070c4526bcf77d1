package com.norderio.analytics.ui.chart;

import static com.norderio.analytics.ui.AnalyticBindingsTest.START;
import static com.norderio.analytics.ui.AnalyticBindingsTest.bind;
import static com.norderio.analytics.ui.AnalyticBindingsTest.point;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

/** A12: the profile and load duration charts fed a trend table by a chart binding; the hours, days and time-of-day axes. */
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
