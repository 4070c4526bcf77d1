// Stand-in for the host framework's javax.baja.history.BTrendFlags: only the members this project calls.
package javax.baja.history;

import java.io.IOException;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** Flag bits of a trend record. */
public final class BTrendFlags extends BSimple
{
  private static final String[] TAGS = { "start", "outOfOrder", "hidden", "modified", "interpolated" };
  public static final BTrendFlags DEFAULT = new BTrendFlags(0);

  private final int bits;
  private BTrendFlags(int bits) { this.bits = bits; }

  public static BTrendFlags make(int bits) { return bits == 0 ? DEFAULT : new BTrendFlags(bits); }
  public int getBits() { return bits; }

  public boolean equals(Object o) { return o instanceof BTrendFlags && ((BTrendFlags)o).bits == bits; }
  public int hashCode() { return bits; }

  public String encodeToString()
  {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < TAGS.length; i++) if ((bits & (1 << i)) != 0) sb.append(sb.length() > 0 ? "," : "").append(TAGS[i]);
    return sb.toString();
  }

  public BObject decodeFromString(String s) throws IOException
  {
    int b = 0;
    for (String t : s.split(","))
    {
      if (t.trim().isEmpty()) continue;
      int i = java.util.Arrays.asList(TAGS).indexOf(t.trim());
      if (i < 0) throw new IOException("Invalid trend flags: " + s);
      b |= 1 << i;
    }
    return make(b);
  }

  public static final Type TYPE = Sys.loadType(BTrendFlags.class);
  public Type getType() { return TYPE; }
}
