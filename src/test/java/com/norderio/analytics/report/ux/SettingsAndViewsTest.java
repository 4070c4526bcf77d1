/*
 * Covers configuration values and view registration for the analytic reports UI. It checks the
 * text, hex encoding and decoding of the day-of-week bits, and how value bits are set and cleared.
 * It also checks chart parameter defaults and how each instance owns its own values, and the
 * degree day unit enum. The last tests confirm which agents are found on report and node group
 * types, and that the report parameter's location range lists folders under the service's reports.
 */
package com.norderio.analytics.report.ux;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.util.Arrays;

import javax.baja.agent.AgentInfo;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BWeekday;
import javax.baja.util.BFolder;
import javax.baja.web.js.BIJavaScript;

import com.norderio.analytics.BAnalyticService;
import com.norderio.analytics.chart.ux.BAnalyticUxWebChartParams;
import com.norderio.analytics.chart.ux.configuration.BDegreeDayUnits;
import com.norderio.analytics.algorithm.outlier.BValueBits;
import com.norderio.analytics.report.BAnalyticReport;
import com.norderio.analytics.report.BAnalyticReportParam;
import com.norderio.analytics.report.ux.configuration.BAnalyticDaysOfWeekBits;
import com.norderio.analytics.report.ux.configuration.BAnalyticGroupMenuAgent;
import com.norderio.analytics.report.ux.configuration.BAnalyticNodeGroup;

import javax.bajax.analytics.time.BInterval;

import example.TestStation;
import org.junit.jupiter.api.Test;

class SettingsAndViewsTest
{
  @Test
  void daysOfWeekBitsTextEncodingAndBadInput() throws IOException
  {
    // Bit 0 is Sunday and bit 6 is Saturday, as the text form shows; the text keeps a space after
    // each day.
    BAnalyticDaysOfWeekBits weekend = BAnalyticDaysOfWeekBits.make(0x41);
    assertEquals("{Sun Sat }", weekend.toString(null));
    assertEquals("{}", BAnalyticDaysOfWeekBits.EMPTY.toString(null));
    // The encoding is the bits in hex, so decoding "41" gives back an equal value.
    assertEquals("41", weekend.encodeToString());
    assertEquals(weekend, BAnalyticDaysOfWeekBits.DEFAULT.decodeFromString("41"));
    assertTrue(weekend.includes(BWeekday.saturday));
    assertFalse(weekend.includes(BAbsTime.make(1765756800000L))); // a Monday
    // 0x7F sets all seven day bits.
    assertTrue(BAnalyticDaysOfWeekBits.make(0x7F).isEveryDay());
    IOException e = assertThrows(IOException.class, () -> weekend.decodeFromString("xyz"));
    assertEquals("Invalid bits: xyz", e.getMessage());
  }

  @Test
  void valueBitsSetClearAndRoundTrip() throws IOException
  {
    // make(base, mask, set) sets the mask's bits when the flag is true and clears them when it is
    // false: EMPTY with 3 set gives 3, and 3 with 1 cleared gives 2.
    BValueBits three = BValueBits.make(BValueBits.EMPTY, BValueBits.make(3), true);
    BValueBits cleared = BValueBits.make(three, BValueBits.make(1), false);
    assertEquals(2, cleared.getBits());
    assertFalse(cleared.isNaN());
    // Only bit 1 prints as NaN, so 2 prints empty while 3 shows {NaN}.
    assertEquals("{} {NaN}", cleared.toString(null) + " " + three.toString(null));
    assertEquals("3", three.encodeToString());
    assertEquals(3, ((BValueBits)BValueBits.DEFAULT.decodeFromString("3")).getBits());
    // Decoding "1" returns DEFAULT itself rather than a new instance.
    assertSame(BValueBits.DEFAULT, BValueBits.DEFAULT.decodeFromString("1"));
    assertThrows(IOException.class, () -> BValueBits.DEFAULT.decodeFromString("zz"));
  }

  @Test
  void webChartParamsDefaultsAndEnums()
  {
    BAnalyticUxWebChartParams a = new BAnalyticUxWebChartParams(), b = new BAnalyticUxWebChartParams();
    // Each params instance owns its own interval and rollup, so selecting rollup on one leaves the
    // other unselected.
    assertNotSame(a.getInterval(), b.getInterval());
    a.getRollup().setSelected(true);
    assertFalse(b.getRollup().getSelected());
    assertSame(BInterval.DEFAULT, b.getInterval().getValue());
    assertSame(BAnalyticDaysOfWeekBits.EMPTY, b.getDaysToExclude());
    assertSame(BDegreeDayUnits.degF, BDegreeDayUnits.DEFAULT);
    // Ordinal 0 is rejected, and 1 maps to degC.
    assertThrows(RuntimeException.class, () -> BDegreeDayUnits.make(0));
    assertSame(BDegreeDayUnits.degC, BDegreeDayUnits.make(1));
  }

  @Test
  void viewsAreRegisteredForTheirTypes()
  {
    AgentInfo[] agents = new BAnalyticReport().getAgents(null).list();
    // Among the report's agents is the UX report view, and that view supplies a JavaScript ord.
    assertTrue(Arrays.stream(agents).anyMatch(a -> a.getInstance() == BAnalyticUxReportView.INSTANCE));
    assertNotNull(((BIJavaScript)BAnalyticUxReportView.INSTANCE).getJsInfo(null).getJsOrd());

    BAnalyticNodeGroup group = new BAnalyticNodeGroup();
    // The group menu agent is listed first for a node group.
    assertSame(BAnalyticGroupMenuAgent.INSTANCE, group.getAgents(null).list()[0].getInstance());
  }

  @Test
  void reportParamListsTheReportFolders()
  {
    // The station is started before the service's reports folder is used.
    TestStation.get();
    BAnalyticService.getInstance().getReports().add("energyReports", new BFolder());
    BEnumRange folders = new BAnalyticReportParam().getLocation().getRange();
    assertTrue(Arrays.stream(folders.getOrdinals()).anyMatch(o -> folders.getTag(o).equals("energyReports")));
  }
}
