// Stand-in for the host framework's javax.baja.ui.enums.BDegradeBehavior: only the members this project calls.
package javax.baja.ui.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BDegradeBehavior extends BFrozenEnum
{
  public static final BDegradeBehavior none = new BDegradeBehavior(0);

  private BDegradeBehavior(int ordinal) { super(ordinal); }

  public static final Type TYPE = Sys.loadType(BDegradeBehavior.class);
  public Type getType() { return TYPE; }
}
