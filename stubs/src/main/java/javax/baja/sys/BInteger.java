// Stand-in for the host framework's javax.baja.sys.BInteger: only the members this project calls.
package javax.baja.sys;

import java.io.IOException;

public final class BInteger extends BNumber
{
  public static final BInteger DEFAULT = new BInteger(0);

  public static BInteger make(int v) { return v == 0 ? DEFAULT : new BInteger(v); }

  public static BInteger make(String s)
  {
    try { return make(Integer.parseInt(s.trim())); }
    catch (RuntimeException e) { throw new NumberFormatException("Invalid int: " + s); }
  }

  private BInteger(int v) { this.value = v; }

  public double getDouble() { return value; }
  public int getInt() { return value; }
  public long getLong() { return value; }

  public boolean equals(Object o) { return o instanceof BInteger && ((BInteger)o).value == value; }
  public int hashCode() { return value; }
  public String toString(Context cx) { return format(value, cx); }

  public String encodeToString() { return Integer.toString(value); }
  public BObject decodeFromString(String s) throws IOException
  {
    try { return make(Integer.parseInt(s.trim())); }
    catch (RuntimeException e) { throw new IOException("Invalid int: " + s); }
  }

  private final int value;

  public static final Type TYPE = Sys.loadType(BInteger.class);
  public Type getType() { return TYPE; }
}
