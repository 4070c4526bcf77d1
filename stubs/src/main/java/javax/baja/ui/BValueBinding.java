// Stand-in for the host framework's javax.baja.ui.BValueBinding: only the members this project calls.
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A binding to one value. */
public abstract class BValueBinding extends BBinding
{
  public static final Type TYPE = Sys.loadType(BValueBinding.class);
  public Type getType() { return TYPE; }
}
