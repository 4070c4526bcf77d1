// Stand-in for the host framework's javax.baja.sys.BBoolean: only the members this project calls.
package javax.baja.sys;

import java.io.IOException;

import javax.baja.data.BIDataValue;

public final class BBoolean extends BSimple implements BIDataValue
{
  public static final BBoolean TRUE = new BBoolean(true);
  public static final BBoolean FALSE = new BBoolean(false);
  public static final BBoolean DEFAULT = FALSE;

  public static BBoolean make(boolean v) { return v ? TRUE : FALSE; }

  private BBoolean(boolean v) { this.value = v; }

  public boolean getBoolean() { return value; }

  public boolean equals(Object o) { return o instanceof BBoolean && ((BBoolean)o).value == value; }
  public int hashCode() { return value ? 1231 : 1237; }

  /** Uses the context's trueText/falseText facets when present. */
  public String toString(Context cx)
  {
    Object t = BFacets.of(cx).get(value ? BFacets.TRUE_TEXT : BFacets.FALSE_TEXT);
    return t != null ? t.toString() : String.valueOf(value);
  }

  public String encodeToString() { return String.valueOf(value); }
  public BObject decodeFromString(String s) throws IOException
  {
    if ("true".equalsIgnoreCase(s)) return TRUE;
    if ("false".equalsIgnoreCase(s)) return FALSE;
    throw new IOException("Invalid boolean: " + s);
  }

  private final boolean value;

  public static final Type TYPE = Sys.loadType(BBoolean.class);
  public Type getType() { return TYPE; }
}
