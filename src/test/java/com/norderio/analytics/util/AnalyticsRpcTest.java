/*
 * Checks that BAnalyticsRpc maps the range today to start and end millis around now, and that
 * encoding those millis and decoding them gives the same pair.
 */
package com.norderio.analytics.util;

import static org.junit.jupiter.api.Assertions.*;

import javax.baja.sys.BAbsTime;

import com.tridium.json.JSONObject;

import org.junit.jupiter.api.Test;

class AnalyticsRpcTest
{
  @Test
  void timeRangeEncodingRoundTripsThroughStartAndEnd()
  {
    JSONObject today = BAnalyticsRpc.getStartEndTime("today", null);
    long start = today.getLong("startTime"), end = today.getLong("endTime");
    assertTrue(start <= System.currentTimeMillis() && System.currentTimeMillis() < end);

    String enc = BAnalyticsRpc.getAnalyticTimeRangeEncoding(start, end, null);
    JSONObject back = BAnalyticsRpc.getStartEndTime(enc, null);
    assertEquals(start, back.getLong("startTime"));
    assertEquals(end, back.getLong("endTime"));

    // an end of 0 is open-ended
    back = BAnalyticsRpc.getStartEndTime(BAnalyticsRpc.getAnalyticTimeRangeEncoding(start, 0, null), null);
    // Decoded, the open end is END_OF_TIME; an unknown name such as someday throws
    // IllegalArgumentException.
    assertEquals(BAbsTime.END_OF_TIME.getMillis(), back.getLong("endTime"));
    assertThrows(IllegalArgumentException.class, () -> BAnalyticsRpc.getStartEndTime("someday", null));
  }
}
