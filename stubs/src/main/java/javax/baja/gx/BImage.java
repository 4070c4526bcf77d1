// Stand-in for the host framework's javax.baja.gx.BImage: only the members this project calls.
package javax.baja.gx;

import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** An image named by the ord of its file (or by an icon's ords); nothing is loaded or drawn. */
public final class BImage extends BSimple
{
  /** @param src an ord string or a BIcon */
  public static BImage make(Object src) { return new BImage(src instanceof BIcon ? ((BIcon)src).encodeToString() : String.valueOf(src)); }

  private BImage(String ord) { this.ord = ord; }

  public String encodeToString() { return ord; }
  public BObject decodeFromString(String s) { return make(s); }

  private final String ord;

  public static final Type TYPE = Sys.loadType(BImage.class);
  public Type getType() { return TYPE; }
}
