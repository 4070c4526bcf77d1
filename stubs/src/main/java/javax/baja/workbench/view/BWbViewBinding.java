// Stand-in for the host framework's javax.baja.workbench.view.BWbViewBinding: only the members this project calls.
package javax.baja.workbench.view;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBinding;

/** A binding that feeds a view (its ord names what the view shows). */
public abstract class BWbViewBinding extends BBinding
{
  public static final Type TYPE = Sys.loadType(BWbViewBinding.class);
  public Type getType() { return TYPE; }
}
