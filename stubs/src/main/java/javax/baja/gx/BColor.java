// Stand-in for the host framework's javax.baja.gx.BColor: only the members this project calls.
package javax.baja.gx;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** An opaque RGB colour, encoded "#rrggbb". */
public final class BColor extends BSimple
{
  public static final BColor DEFAULT = new BColor(0x000000);
  public static final BColor blue = new BColor(0x0000ff);
  public static final BColor white = new BColor(0xffffff);
  public static final BColor red = new BColor(0xff0000);

  /** @param s "#rrggbb" */
  public static BColor make(String s)
  {
    String h = s.trim();
    if (!h.matches("#[0-9a-fA-F]{6}")) throw new IllegalArgumentException("Invalid color: " + s);
    return new BColor(Integer.parseInt(h.substring(1), 16));
  }

  private BColor(int rgb) { this.rgb = rgb; }

  public String encodeToString() { return String.format("#%06x", rgb); }
  public BObject decodeFromString(String s) { return make(s); }

  private final int rgb;

  public static final Type TYPE = Sys.loadType(BColor.class);
  public Type getType() { return TYPE; }
}
