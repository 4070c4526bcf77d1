// Stand-in for the host framework's javax.baja.ui.BHyperlinkMode: only the members this project calls.
package javax.baja.ui;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BHyperlinkMode extends BFrozenEnum
{
  public static final BHyperlinkMode newTab = new BHyperlinkMode(0);

  private BHyperlinkMode(int ordinal) { super(ordinal); }

  public static final Type TYPE = Sys.loadType(BHyperlinkMode.class);
  public Type getType() { return TYPE; }
}
