// Stand-in for the host framework's javax.baja.sys.BStation: only the members this project calls.
package javax.baja.sys;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

// The root of a station's component tree. Boot it with Sys.startStation(station), stop with Sys.stopStation().
public class BStation extends BComponent
{
  public static final Property stationName = newProperty(0, "station", null);
  public String getStationName() { return getString(stationName); }

  public static final Type TYPE = Sys.loadType(BStation.class);

  private final Map<String, BComponent> byHandle = new ConcurrentHashMap<>();
  private final AtomicLong nextHandle = new AtomicLong(1);

  /** The mounted component with this handle (as in "h:1a"), or null. */
  public BComponent lookup(String handle) { return handle == null ? null : byHandle.get(handle.startsWith("h:") ? handle.substring(2) : handle); }

  void register(BComponent c)
  {
    c.handle = new Handle(Long.toHexString(nextHandle.getAndIncrement()));
    byHandle.put(c.handle.toString(), c);
  }

  void unregister(BComponent c) { if (c.handle != null) byHandle.remove(c.handle.toString()); }

  void mount() { mountTree(this); }
  void startTree() { startTree(this); }
  void steadyTree() { steadyTree(this); }
  void stopTree() { stopTree(this); unmountTree(this); }

  public String toPathString() { return "/"; }
}
