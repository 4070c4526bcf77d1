// Stand-in for the host framework's javax.baja.chart.binding.BColumnIdentifier: only the members this project calls.
package javax.baja.chart.binding;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** Names a column of the table a chart binding resolves to; encoded as the column name. */
public final class BColumnIdentifier extends BSimple
{
  public static BColumnIdentifier makeTableColumn(String name) { return new BColumnIdentifier(name); }

  private BColumnIdentifier(String name) { this.name = name; }

  public String encodeToString() { return name; }
  public BObject decodeFromString(String s) { return makeTableColumn(s); }

  final String name;

  public static final Type TYPE = Sys.loadType(BColumnIdentifier.class);
  public Type getType() { return TYPE; }
}
