// Stand-in for the host framework's javax.baja.gx.BBrush: only the members this project calls.
package javax.baja.gx;

import java.io.IOException;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A solid paint of one colour; encoded as the colour. */
public final class BBrush extends BSimple
{
  public static final BBrush DEFAULT = new BBrush(BColor.DEFAULT);

  public static BBrush makeSolid(BColor color) { return new BBrush(color); }

  private BBrush(BColor color) { this.color = color; }

  public String encodeToString() throws IOException { return color.encodeToString(); }
  public BObject decodeFromString(String s) throws IOException
  {
    try { return makeSolid(BColor.make(s)); } catch (IllegalArgumentException e) { throw new IOException(e.getMessage()); }
  }

  private final BColor color;

  public static final Type TYPE = Sys.loadType(BBrush.class);
  public Type getType() { return TYPE; }
}
