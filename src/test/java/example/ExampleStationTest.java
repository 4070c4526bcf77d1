/*
 * Boots the shared example station and checks that it reaches steady state with the JSON schema
 * and analytic services running. It also checks that an ord resolves to a newly added component,
 * that the station serves HTTP on its chosen free port, and that the report-type enum round-trips
 * through its strings.
 */
package example;

import static org.junit.jupiter.api.Assertions.*;

import java.net.HttpURLConnection;
import java.net.URL;

import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;

import com.norderio.analytics.BAnalyticService;
import com.norderio.analytics.report.BAnalyticReportParam;
import com.norderio.analytics.report.BReportType;
import com.norderio.jsonToolkit.outbound.schema.support.BJsonSchemaService;

import org.junit.jupiter.api.Test;

class ExampleStationTest
{
  @Test
  void bootsAndResolvesAnOrdToAProjectComponent()
  {
    TestStation.get();
    assertTrue(Sys.isStation());
    assertTrue(Sys.atSteadyState());
    assertTrue(Sys.getService(BJsonSchemaService.TYPE).isRunning());
    assertTrue(Sys.getService(BAnalyticService.TYPE).isRunning());

    BAnalyticReportParam param = TestStation.add("param", new BAnalyticReportParam());
    // The component is found by its fresh name under Drivers, which shows the ord resolves to that
    // same object.
    assertSame(param, BOrd.make("station:|slot:/Drivers/" + param.getName()).get());
    assertEquals("Report", param.getRepName());
  }

  @Test
  void servesHttpOnItsPort() throws Exception
  {
    HttpURLConnection c = (HttpURLConnection)new URL("http://127.0.0.1:" + TestStation.port() + "/nothingHere").openConnection();
    // A path that does not exist gets 404, so the web server answered.
    assertEquals(404, c.getResponseCode());
  }

  @Test
  void frozenEnumRangeAndStringRoundTrip() throws Exception
  {
    // The enum has seven ordinals, and an unknown tag makes make throw.
    assertEquals(7, BReportType.spectrum.getRange().getOrdinals().length);
    assertSame(BReportType.loadDuration, BReportType.make("loadDuration"));
    assertSame(BReportType.ranking, BReportType.spectrum.decodeFromString(BReportType.ranking.encodeToString()));
    assertThrows(RuntimeException.class, () -> BReportType.make("nope"));
  }
}
