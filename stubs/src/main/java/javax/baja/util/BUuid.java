// Stand-in for the host framework's javax.baja.util.BUuid: only the members this project calls.
package javax.baja.util;

import java.io.IOException;
import java.util.UUID;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A universally unique id, encoded in the usual 8-4-4-4-12 hex form. */
public final class BUuid extends BSimple
{
  public static final BUuid DEFAULT = new BUuid(new UUID(0L, 0L));

  /** A new random id. */
  public static BUuid make() { return new BUuid(UUID.randomUUID()); }

  public static BUuid make(String s)
  {
    try { return new BUuid(UUID.fromString(s.trim())); }
    catch (RuntimeException e) { throw new BajaRuntimeException("Invalid uuid: " + s); }
  }

  private BUuid(UUID uuid) { this.uuid = uuid; }

  public boolean equals(Object o) { return o instanceof BUuid && ((BUuid)o).uuid.equals(uuid); }
  public int hashCode() { return uuid.hashCode(); }
  public String toString(Context cx) { return uuid.toString(); }

  public String encodeToString() { return uuid.toString(); }
  public BObject decodeFromString(String s) throws IOException
  {
    try { return make(s); }
    catch (RuntimeException e) { throw new IOException("Invalid uuid: " + s); }
  }

  private final UUID uuid;

  public static final Type TYPE = Sys.loadType(BUuid.class);
  public Type getType() { return TYPE; }
}
