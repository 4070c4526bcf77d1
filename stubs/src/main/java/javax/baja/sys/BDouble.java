// Stand-in for the host framework's javax.baja.sys.BDouble: only the members this project calls.
package javax.baja.sys;

import java.io.IOException;

public final class BDouble extends BNumber
{
  public static final BDouble DEFAULT = new BDouble(0);
  public static final BDouble NaN = new BDouble(Double.NaN);
  public static final BDouble POSITIVE_INFINITY = new BDouble(Double.POSITIVE_INFINITY);
  public static final BDouble NEGATIVE_INFINITY = new BDouble(Double.NEGATIVE_INFINITY);

  public static BDouble make(double v)
  {
    if (Double.isNaN(v)) return NaN;
    if (v == Double.POSITIVE_INFINITY) return POSITIVE_INFINITY;
    if (v == Double.NEGATIVE_INFINITY) return NEGATIVE_INFINITY;
    if (v == 0 && Double.doubleToRawLongBits(v) == 0) return DEFAULT;
    return new BDouble(v);
  }

  private BDouble(double v) { this.value = v; }

  public double getDouble() { return value; }

  public boolean equals(Object o) { return o instanceof BDouble && Double.compare(((BDouble)o).value, value) == 0; }
  public int hashCode() { return Double.hashCode(value); }
  public String toString(Context cx) { return format(value, cx); }

  public String encodeToString() { return encode(value); }
  public BObject decodeFromString(String s) throws IOException { return make(decode(s)); }

  static String encode(double v)
  {
    if (Double.isNaN(v)) return "nan";
    if (Double.isInfinite(v)) return v > 0 ? "+inf" : "-inf";
    return Double.toString(v);
  }

  static double decode(String s) throws IOException
  {
    String t = s == null ? "" : s.trim();
    if (t.equalsIgnoreCase("nan")) return Double.NaN;
    if (t.equals("+inf") || t.equals("inf")) return Double.POSITIVE_INFINITY;
    if (t.equals("-inf")) return Double.NEGATIVE_INFINITY;
    try { return Double.parseDouble(t); }
    catch (NumberFormatException e) { throw new IOException("Invalid number: " + s); }
  }

  private final double value;

  public static final Type TYPE = Sys.loadType(BDouble.class);
  public Type getType() { return TYPE; }
}
