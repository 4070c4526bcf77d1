// Stand-in for the host framework's javax.baja.sys.BLong: only the members this project calls.
package javax.baja.sys;

import java.io.IOException;

public final class BLong extends BNumber
{
  public static final BLong DEFAULT = new BLong(0L);

  public static BLong make(long v) { return v == 0 ? DEFAULT : new BLong(v); }

  private BLong(long v) { this.value = v; }

  public double getDouble() { return value; }
  public int getInt() { return (int)value; }
  public long getLong() { return value; }

  public boolean equals(Object o) { return o instanceof BLong && ((BLong)o).value == value; }
  public int hashCode() { return Long.hashCode(value); }
  public String toString(Context cx) { return format(value, cx); }

  public String encodeToString() { return Long.toString(value); }
  public BObject decodeFromString(String s) throws IOException
  {
    try { return make(Long.parseLong(s.trim())); }
    catch (RuntimeException e) { throw new IOException("Invalid long: " + s); }
  }

  private final long value;

  public static final Type TYPE = Sys.loadType(BLong.class);
  public Type getType() { return TYPE; }
}
