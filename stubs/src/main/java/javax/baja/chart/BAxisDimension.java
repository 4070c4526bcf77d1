// Stand-in for the host framework's javax.baja.chart.BAxisDimension: only the members this project calls.
package javax.baja.chart;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** Which way an axis runs: x across, y up. */
public final class BAxisDimension extends BFrozenEnum
{
  public static final BAxisDimension x = new BAxisDimension(0);
  public static final BAxisDimension y = new BAxisDimension(1);

  private BAxisDimension(int ordinal) { super(ordinal); }

  public static final Type TYPE = Sys.loadType(BAxisDimension.class);
  public Type getType() { return TYPE; }
}
