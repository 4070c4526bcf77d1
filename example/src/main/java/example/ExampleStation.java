package example;

import javax.baja.alarm.BAlarmService;
import javax.baja.history.BHistoryService;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;
import javax.baja.tag.BTagDictionaryService;
import javax.baja.user.BUserService;
import javax.baja.util.BFolder;
import javax.baja.web.BWebService;

import com.norderio.analytics.BAnalyticService;
import com.norderio.analytics.ws.BNaServlet;
import com.norderio.jsonToolkit.outbound.schema.support.BJsonSchemaService;

/**
 * The start: does the host's part for these two plug-in modules. It boots a stand-in station with the host
 * services (history, alarm, user with an admin, tags, web) and the modules' services, starts it and keeps
 * it running until the process is stopped. The web service listens on 127.0.0.1 at the port of the system
 * property station.web.port (default 8080).
 */
public final class ExampleStation
{
  private ExampleStation() {}

  /** Builds and boots the station; a caller may add components to it afterwards. */
  public static BStation boot()
  {
    BStation station = new BStation();
    BFolder services = new BFolder();
    station.add("Services", services);
    services.add("HistoryService", new BHistoryService());
    services.add("AlarmService", new BAlarmService());
    services.add("UserService", new BUserService());
    services.add("TagDictionaryService", new BTagDictionaryService());
    services.add("WebService", new BWebService());
    services.add("JsonSchemaService", new BJsonSchemaService());
    services.add("AnalyticService", new BAnalyticService());
    services.add("NaServlet", new BNaServlet());
    station.add("Drivers", new BFolder());
    Sys.startStation(station);
    return station;
  }

  public static void main(String[] args) throws InterruptedException
  {
    BStation station = boot();
    Runtime.getRuntime().addShutdownHook(new Thread(Sys::stopStation));
    BComponent services = (BComponent)station.get("Services");
    System.out.println("Station '" + station.getStationName() + "' is running with "
      + services.getChildComponents().length + " services; press Ctrl+C to stop");
    Thread.currentThread().join();
  }
}
