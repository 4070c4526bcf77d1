// Stand-in for the host framework's javax.baja.naming.BOrdList: only the members this project calls.
package javax.baja.naming;

import java.util.Arrays;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;

/** An immutable list of ords, encoded one ord a line. */
public final class BOrdList extends BSimple
{
  public static final BOrdList DEFAULT = new BOrdList(new BOrd[0]);

  public static BOrdList make(BOrd ord) { return ord == null || ord.isNull() ? DEFAULT : new BOrdList(new BOrd[] { ord }); }

  public static BOrdList make(String s)
  {
    if (s == null || s.trim().isEmpty()) return DEFAULT;
    return new BOrdList(Arrays.stream(s.split("\n")).filter(x -> !x.trim().isEmpty()).map(BOrd::make).toArray(BOrd[]::new));
  }

  private BOrdList(BOrd[] ords) { this.ords = ords; }

  public BOrd get(int index) { return ords[index]; }

  public String encodeToString()
  {
    StringBuilder b = new StringBuilder();
    for (BOrd o : ords) b.append(b.length() == 0 ? "" : "\n").append(o.encodeToString());
    return b.toString();
  }

  public BObject decodeFromString(String s) { return make(s); }

  private final BOrd[] ords;
}
