/*
 * Pins down the calendar and zone arithmetic of relative and absolute time ranges and of interval
 * buckets. It uses New York dates around the spring clock change, so both the standard and summer
 * offsets show up. It also checks that query strings survive reserved and non-ASCII characters,
 * and that aggregation and data filters over tagged points pick the expected sources, using
 * helpers from AnalyticsTest.
 */
package com.norderio.analytics;

import static com.norderio.analytics.AnalyticsTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.baja.control.BNumericPoint;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BString;
import javax.baja.tag.Id;
import javax.baja.util.BFolder;
import javax.bajax.analytics.data.BCombination;
import javax.bajax.analytics.time.BAnalyticTimeRange;
import javax.bajax.analytics.time.BInterval;

import com.norderio.analytics.util.Strings;

import org.junit.jupiter.api.Test;

/** The rules the analytic queries rest on: time ranges, intervals, query strings, data filters. */
class AnalyticsRulesTest
{
  /**
   * The UTC offset is -5 hours before the spring change and -4 after it, which the expected UTC
   * values reflect.
   */
  static final TimeZone NY = TimeZone.getTimeZone("America/New_York");
  static final long H = 3600000L;

  /**
   * Parses an ISO-8601 instant to epoch milliseconds so that expectations read as UTC times.
   */
  static long utc(String iso) { return java.time.Instant.parse(iso).toEpochMilli(); }

  @Test
  void relativeRangesFollowTheCalendarOfTheZoneAndAbsoluteOnesRoundTrip() throws Exception
  {
    long now = utc("2026-03-15T10:00:00Z"); // 06:00 in New York, a week after the change to summer time
    // Local midnight at -4 hours is 04:00 UTC, and the end is one calendar day later.
    assertEquals(utc("2026-03-15T04:00:00Z"), BAnalyticTimeRange.today.getStart(now, NY));
    assertEquals(utc("2026-03-16T04:00:00Z"), BAnalyticTimeRange.today.getEnd(now, NY));
    assertEquals(utc("2026-03-14T04:00:00Z"), BAnalyticTimeRange.make("yesterday").getStart(now, NY));
    // 1 February and 1 March both fall before the change, so their local midnight is 05:00 UTC.
    assertEquals(utc("2026-02-01T05:00:00Z"), BAnalyticTimeRange.lastMonth.getStart(now, NY));
    assertEquals(utc("2026-03-01T05:00:00Z"), BAnalyticTimeRange.lastMonth.getEnd(now, NY));
    assertEquals(utc("2026-01-01T05:00:00Z"), BAnalyticTimeRange.yearToDate.getStart(now, NY));
    assertEquals(now, BAnalyticTimeRange.yearToDate.getEnd(now, NY));

    BAnalyticTimeRange abs = BAnalyticTimeRange.make(BAbsTime.make(utc("2026-01-01T00:00:00Z")), BAbsTime.make(utc("2026-01-02T00:00:00Z")));
    // Encoding and decoding give an equal range whose end stays fixed whatever now and zone are
    // passed.
    BAnalyticTimeRange back = BAnalyticTimeRange.make(abs.encodeToString());
    assertEquals(abs, back);
    assertEquals(utc("2026-01-02T00:00:00Z"), back.getEnd(now, NY));
    assertSame(BAnalyticTimeRange.today, BAnalyticTimeRange.make(""));
    // Neither a known tag nor a start..end pair.
    assertThrows(IllegalArgumentException.class, () -> BAnalyticTimeRange.make("fortnight"));
  }

  @Test
  void intervalBucketsAlignToTheZoneAndTheCalendar()
  {
    long t = utc("2026-03-08T15:40:00Z"); // 11:40 in New York on the day summer time begins
    // 11:40 local floors to 11:30 local, which is 15:30 UTC.
    assertEquals(utc("2026-03-08T15:30:00Z"), BInterval.fifteenMinutes.getStart(t, NY));
    long day = BInterval.day.getStart(t, NY);
    // Midnight on that day was still at -5 hours.
    assertEquals(utc("2026-03-08T05:00:00Z"), day);
    // The clock change makes this calendar day one hour short.
    assertEquals(23 * H, BInterval.day.getNext(day, NY) - day);
    assertEquals(utc("2026-01-01T05:00:00Z"), BInterval.quarter.getStart(t, NY));
    // 1 April begins after the change, at -4 hours.
    assertEquals(utc("2026-04-01T04:00:00Z"), BInterval.month.getNext(BInterval.month.getStart(t, NY), NY));
    assertEquals(utc("2027-01-01T05:00:00Z"), BInterval.year.getNext(BInterval.year.getStart(t, NY), NY));
    assertSame(BInterval.sixHours, BInterval.make("sixHours"));
  }

  @Test
  void queryStringsRoundTripAwkwardCharacters()
  {
    Map<String, String> m = new LinkedHashMap<>();
    m.put("data", "n:history");
    m.put("seriesName", "a&b=c|d+e %41 100% \u00fc/\"x\"");
    m.put("k y", "");
    String q = Strings.encodeQueryString(m);
    // Reserved characters must be escaped, and exactly two '&' may remain, as separators between
    // the three pairs, so the '&' inside the value must be escaped too.
    assertFalse(q.contains("|") || q.contains(" ") || q.contains("+"), q);
    assertEquals(2, q.length() - q.replace("&", "").length(), q);
    assertEquals(m, Strings.decodeQueryString(q));
    // The empty segment between "&&" is skipped, and a key without '=' maps to an empty value.
    assertEquals(Map.of("flag", "", "a", "1"), Strings.decodeQueryString("flag&&a=1"));
  }

  @Test
  void dataFilterPicksTheSourcesThatAreAggregated()
  {
    BFolder f = folder();
    BNumericPoint north = point(f, null, 0, 3, 20, 5);
    north.tags().set(Id.newId("h9:zone"), BString.make("north"));
    north.setOut(new BStatusNumeric(3, BStatus.ok));
    BNumericPoint south = point(f, null, 0, 1, 20, 7);
    south.tags().set(Id.newId("h9:zone"), BString.make("south"));
    south.setOut(new BStatusNumeric(5, BStatus.ok));

    // Expects the sum of the two points' out values, 3 and 5.
    assertEquals(8, Analytics.getValue(cx(f, 0, 60).setAggregation(BCombination.sum)).toNumeric());
    // Expects sums per timestamp: 3 + 1 at minute 0 and 5 + 7 at minute 20.
    assertEquals(List.of("0=4.0", "20=12.0"), samples(Analytics.getTrend(cx(f, 0, 60).setAggregation(BCombination.sum))));
    // Only the north point's out value remains.
    assertEquals(3, Analytics.getValue(cx(f, 0, 60).setAggregation(BCombination.sum).setDataFilter("h9:zone = north")).toNumeric());
    // The negated filter keeps the south samples, 1 and 7.
    assertEquals(List.of("0=1.0", "20=7.0"),
      samples(Analytics.getTrend(cx(f, 0, 60).setAggregation(BCombination.sum).setDataFilter("not h9:zone = \"north\""))));
    // count aggregation counts the sources
    assertEquals(2, Analytics.getValue(cx(f, 0, 60).setAggregation(BCombination.count)).toNumeric());
  }
}
