package example;

import static org.junit.jupiter.api.Assertions.*;

import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;

import com.norderio.analytics.BAnalyticService;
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

    BReportTypeHolder holder = TestStation.add("holder", new BReportTypeHolder());
    assertSame(holder, BOrd.make("station:|slot:/Drivers/" + holder.getName()).get());
  }

  @Test
  void servesHttpOnItsPort() throws Exception
  {
    java.net.HttpURLConnection c = (java.net.HttpURLConnection)
      new java.net.URL("http://127.0.0.1:" + TestStation.port() + "/nothingHere").openConnection();
    assertEquals(404, c.getResponseCode());
  }

  @Test
  void frozenEnumRangeAndStringRoundTrip() throws Exception
  {
    assertEquals(7, BReportType.spectrum.getRange().getOrdinals().length);
    assertSame(BReportType.loadDuration, BReportType.make("loadDuration"));
    assertSame(BReportType.ranking, BReportType.spectrum.decodeFromString(BReportType.ranking.encodeToString()));
    assertThrows(RuntimeException.class, () -> BReportType.make("nope"));
  }

  /** A plain component holding a project enum, to check defaults and the changed callback. */
  public static class BReportTypeHolder extends javax.baja.sys.BComponent
  {
    public static final javax.baja.sys.Property type = newProperty(0, BReportType.averageProfile, null);
    public static final javax.baja.sys.Type TYPE = Sys.loadType(BReportTypeHolder.class);
    public javax.baja.sys.Type getType() { return TYPE; }
    int changes;
    public void changed(javax.baja.sys.Property p, javax.baja.sys.Context cx) { if (p == type) changes++; }
  }

  @Test
  void propertyDefaultsAndChangedCallback()
  {
    BReportTypeHolder h = TestStation.add("h", new BReportTypeHolder());
    assertSame(BReportType.averageProfile, h.get(BReportTypeHolder.type));
    h.set(BReportTypeHolder.type, BReportType.ranking);
    assertSame(BReportType.ranking, h.get("type"));
    assertEquals(1, h.changes);
  }
}
