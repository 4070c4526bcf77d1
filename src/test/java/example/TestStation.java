package example;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import javax.baja.history.BCapacity;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryRecord;
import javax.baja.history.BTrendRecord;
import javax.baja.history.db.HistoryDatabaseConnection;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.tag.Id;

import com.norderio.analytics.util.Histories;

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
    return add((BComponent)get().get("Drivers"), name, c);
  }

  /** Adds c under parent with a fresh name (name, else name1, name2, ...) and returns it. */
  public static <T extends BComponent> T add(BComponent parent, String name, T c)
  {
    String n = name;
    for (int i = 1; parent.get(n) != null; i++) n = name + i;
    parent.add(n, c);
    return c;
  }

  /**
   * Creates the history of id through the history service (records of the first record's type, the value facets
   * if not null), appends the records and tags c n:history with the id.
   */
  public static <T extends BComponent> T withHistory(T c, BHistoryId id, BFacets valueFacets, BTrendRecord... records)
  {
    get();
    BHistoryConfig cfg = new BHistoryConfig(id, records[0].getType().getTypeSpec(), BCapacity.UNLIMITED);
    if (valueFacets != null) cfg.add("valueFacets", valueFacets);
    try (HistoryDatabaseConnection db = Histories.getDbConnection(null))
    {
      db.createHistory(cfg);
    }
    append(id, records);
    c.tags().set(Id.newId("n:history"), BString.make(id.toString()));
    return c;
  }

  /** Appends the records to the history of id through the history service. */
  public static void append(BHistoryId id, BHistoryRecord... records)
  {
    try (HistoryDatabaseConnection db = Histories.getDbConnection(null))
    {
      for (BHistoryRecord r : records) db.append(db.getHistory(id), r);
    }
  }

  /** Waits up to ms for done (checked every 10 ms); fails the test if it does not come. */
  public static void await(long ms, BooleanSupplier done) throws InterruptedException
  {
    for (long end = System.currentTimeMillis() + ms; !done.getAsBoolean(); Thread.sleep(10))
      assertTrue(System.currentTimeMillis() < end, "timed out");
  }

  /** Calls the target's method (also private or inherited) of that name and argument count; what it throws comes out as is. */
  public static Object call(Object target, String method, Object... args) throws Exception
  {
    for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass())
      for (Method m : c.getDeclaredMethods())
        if (m.getName().equals(method) && m.getParameterCount() == args.length)
        {
          m.setAccessible(true);
          try { return m.invoke(target, args); }
          catch (InvocationTargetException e) { throw (Exception)e.getCause(); }
        }
    throw new NoSuchMethodException(method);
  }
}
