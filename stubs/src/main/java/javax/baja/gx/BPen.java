// Stand-in for the host framework's javax.baja.gx.BPen: only the members this project calls.
package javax.baja.gx;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A line style: its width; encoded as the width. */
public final class BPen extends BSimple
{
  public static BPen make(double width) { return new BPen(width); }

  private BPen(double width) { this.width = width; }

  public String encodeToString() { return String.valueOf(width); }
  public BObject decodeFromString(String s) { return make(Double.parseDouble(s)); }

  private final double width;

  public static final Type TYPE = Sys.loadType(BPen.class);
  public Type getType() { return TYPE; }
}
