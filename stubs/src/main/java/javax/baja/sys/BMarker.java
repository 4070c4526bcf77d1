// Stand-in for the host framework's javax.baja.sys.BMarker: only the members this project calls.
package javax.baja.sys;

import java.io.IOException;

import javax.baja.data.BIDataValue;

public final class BMarker extends BSimple implements BIDataValue
{
  public static final BMarker MARKER = new BMarker();
  public static final BMarker DEFAULT = MARKER;

  private BMarker() { }

  public boolean equals(Object o) { return o instanceof BMarker; }
  public int hashCode() { return 77; }
  public String toString(Context cx) { return "marker"; }

  public String encodeToString() { return "marker"; }
  public BObject decodeFromString(String s) throws IOException
  {
    if ("marker".equals(s)) return MARKER;
    throw new IOException("Invalid marker: " + s);
  }

  public static final Type TYPE = Sys.loadType(BMarker.class);
  public Type getType() { return TYPE; }
}
