// Stand-in for the host framework's javax.baja.sys.BFloat: only the members this project calls.
package javax.baja.sys;

import java.io.IOException;

public final class BFloat extends BNumber
{
  public static final BFloat DEFAULT = new BFloat(0f);
  public static final BFloat NaN = new BFloat(Float.NaN);
  public static final BFloat POSITIVE_INFINITY = new BFloat(Float.POSITIVE_INFINITY);
  public static final BFloat NEGATIVE_INFINITY = new BFloat(Float.NEGATIVE_INFINITY);

  public static BFloat make(float v)
  {
    if (Float.isNaN(v)) return NaN;
    if (v == Float.POSITIVE_INFINITY) return POSITIVE_INFINITY;
    if (v == Float.NEGATIVE_INFINITY) return NEGATIVE_INFINITY;
    if (v == 0 && Float.floatToRawIntBits(v) == 0) return DEFAULT;
    return new BFloat(v);
  }

  private BFloat(float v) { this.value = v; }

  public double getDouble() { return value; }

  public boolean equals(Object o) { return o instanceof BFloat && Float.compare(((BFloat)o).value, value) == 0; }
  public int hashCode() { return Float.hashCode(value); }
  public String toString(Context cx) { return format(value, cx); }

  public String encodeToString() { return Float.isNaN(value) || Float.isInfinite(value) ? BDouble.encode(value) : Float.toString(value); }
  public BObject decodeFromString(String s) throws IOException { return make((float)BDouble.decode(s)); }

  private final float value;

  public static final Type TYPE = Sys.loadType(BFloat.class);
  public Type getType() { return TYPE; }
}
