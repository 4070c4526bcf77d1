// Stand-in for the host framework's javax.baja.ui.enums.BButtonStyle: only the members this project calls.
package javax.baja.ui.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BButtonStyle extends BFrozenEnum
{
  public static final BButtonStyle toolBar = new BButtonStyle(0);

  private BButtonStyle(int ordinal) { super(ordinal); }

  public static final Type TYPE = Sys.loadType(BButtonStyle.class);
  public Type getType() { return TYPE; }
}
