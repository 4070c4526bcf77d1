package example;

import java.io.IOException;
import java.net.ServerSocket;

import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;

/** The example station, booted once for all tests of a run on a free local port. */
public final class TestStation
{
  private TestStation() {}

  public static synchronized BStation get()
  {
    if (Sys.getStation() == null)
    {
      try (ServerSocket s = new ServerSocket(0))
      {
        System.setProperty("station.web.port", String.valueOf(s.getLocalPort()));
      }
      catch (IOException e)
      {
        throw new IllegalStateException(e);
      }
      System.setProperty("station.home", "target/test-station");
      ExampleStation.boot();
    }
    return Sys.getStation();
  }

  public static int port() { get(); return Integer.getInteger("station.web.port"); }

  /** Adds c under the station's Drivers folder with a fresh name and returns it running. */
  public static <T extends BComponent> T add(String name, T c)
  {
    BComponent drivers = (BComponent)get().get("Drivers");
    String n = name;
    for (int i = 1; drivers.get(n) != null; i++) n = name + i;
    drivers.add(n, c);
    return c;
  }
}
