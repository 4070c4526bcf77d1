// Stand-in for the host framework's javax.baja.timezone.BTimeZone: only the members this project calls.
package javax.baja.timezone;

import java.io.IOException;
import java.time.ZoneId;
import java.util.TimeZone;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A time zone held by its java zone id. */
public final class BTimeZone extends BSimple
{
  public static final BTimeZone UTC = new BTimeZone("UTC");
  public static final BTimeZone DEFAULT = UTC;

  /** The JVM's default zone. */
  public static BTimeZone getLocal()
  {
    BTimeZone l = local;
    String id = TimeZone.getDefault().getID();
    if (l == null || !l.id.equals(id)) local = l = make(id);
    return l;
  }
  private static volatile BTimeZone local;

  public static BTimeZone make(String id)
  {
    if (id == null || id.isEmpty() || id.equals("UTC")) return UTC;
    return new BTimeZone(ZoneId.of(id, ZoneId.SHORT_IDS).getId());
  }

  private BTimeZone(String id)
  {
    this.id = id;
    this.zone = ZoneId.of(id);
  }

  public String getId() { return id; }
  public TimeZone getJavaTimeZone() { return TimeZone.getTimeZone(zone); }
  public ZoneId getZoneId() { return zone; }

  public boolean equals(Object o) { return o instanceof BTimeZone && ((BTimeZone)o).id.equals(id); }
  public int hashCode() { return id.hashCode(); }
  public String toString(Context cx) { return id; }

  public String encodeToString() { return id; }
  public BObject decodeFromString(String s) throws IOException
  {
    try { return make(s.trim()); }
    catch (RuntimeException e) { throw new IOException("Invalid time zone: " + s); }
  }

  private final String id;
  private final ZoneId zone;

  public static final Type TYPE = Sys.loadType(BTimeZone.class);
  public Type getType() { return TYPE; }
}
