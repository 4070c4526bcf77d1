// Stand-in for the host framework's javax.baja.sys.BIcon: only the members this project calls.
package javax.baja.sys;

import java.util.Arrays;

/** An icon as the ords of its images: a base image, optionally with badges drawn over it. */
public final class BIcon extends BSimple
{
  public static final BIcon DEFAULT = new BIcon(new String[0]);

  /** A standard 16 pixel icon of the host, e.g. std("history.png"). */
  public static BIcon std(String name) { return make("module://icons/x16/" + name); }

  public static BIcon make(String ord) { return ord == null || ord.isEmpty() ? DEFAULT : new BIcon(new String[] { ord }); }

  /** The base icon with the badge's images laid over it. */
  public static BIcon make(BIcon base, BIcon badge)
  {
    String[] a = Arrays.copyOf(base.ords, base.ords.length + badge.ords.length);
    System.arraycopy(badge.ords, 0, a, base.ords.length, badge.ords.length);
    return new BIcon(a);
  }

  private BIcon(String[] ords) { this.ords = ords; }

  public boolean equals(Object o) { return o instanceof BIcon && Arrays.equals(((BIcon)o).ords, ords); }
  public int hashCode() { return Arrays.hashCode(ords); }
  public String toString(Context cx) { return encodeToString(); }

  /** The image ords, one per line. */
  public String encodeToString() { return String.join("\n", ords); }
  public BObject decodeFromString(String s) { return s.isEmpty() ? DEFAULT : new BIcon(s.split("\n")); }

  private final String[] ords;

  public static final Type TYPE = Sys.loadType(BIcon.class);
  public Type getType() { return TYPE; }
}
