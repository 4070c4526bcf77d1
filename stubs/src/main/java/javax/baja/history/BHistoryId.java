// Stand-in for the host framework's javax.baja.history.BHistoryId: only the members this project calls.
package javax.baja.history;

import java.util.Optional;
import javax.baja.control.BControlPoint;
import javax.baja.history.ext.BHistoryExt;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** Immutable id of a history: "/device/name" (device is usually the station name). */
public final class BHistoryId extends BSimple
{
  public static final BHistoryId NULL = new BHistoryId("", "");
  public static final BHistoryId DEFAULT = NULL;

  private final String device, name;
  private BHistoryId(String device, String name) { this.device = device; this.name = name; }

  public static BHistoryId make(String device, String name)
  {
    if ((device == null || device.isEmpty()) && (name == null || name.isEmpty())) return NULL;
    return new BHistoryId(device == null ? "" : device, name == null ? "" : name);
  }

  /** Parses "/device/name" (the leading slash is optional); "" and "null" give NULL. */
  public static BHistoryId make(String s)
  {
    s = s == null ? "" : s.trim();
    if (s.isEmpty() || s.equals("null")) return NULL;
    if (s.startsWith("/")) s = s.substring(1);
    int i = s.indexOf('/');
    if (i < 0) throw new IllegalArgumentException("Invalid history id: " + s);
    return make(s.substring(0, i), s.substring(i + 1));
  }

  /** The id of the history recorded by the point's first history extension, if any. */
  public static Optional<BHistoryId> getHistoryIdFromPoint(BControlPoint point)
  {
    if (point == null) return Optional.empty();
    for (BHistoryExt e : point.getChildren(BHistoryExt.class))
    {
      BHistoryId id = e.getHistoryConfig().getId();
      if (!id.isNull()) return Optional.of(id);
    }
    return Optional.empty();
  }

  public String getHistoryName() { return name; }
  public String getHistoryDisplayName() { return SlotPath.unescape(name); }
  public boolean isNull() { return this == NULL || (device.isEmpty() && name.isEmpty()); }

  public boolean equals(Object o)
  {
    return o instanceof BHistoryId && ((BHistoryId)o).device.equals(device) && ((BHistoryId)o).name.equals(name);
  }
  public int hashCode() { return device.hashCode() * 31 + name.hashCode(); }

  public String encodeToString() { return isNull() ? "" : "/" + device + "/" + name; }
  public BObject decodeFromString(String s) { return make(s); }
  public String toString(Context cx) { return encodeToString(); }
  public String toString() { return encodeToString(); }

  public static final Type TYPE = Sys.loadType(BHistoryId.class);
  public Type getType() { return TYPE; }
}
