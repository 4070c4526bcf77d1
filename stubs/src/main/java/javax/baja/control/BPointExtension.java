// Stand-in for the host framework's javax.baja.control.BPointExtension: only the members this project calls.
package javax.baja.control;

import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A child of a control point that takes part in the point's execution. */
public abstract class BPointExtension extends BComponent
{
  public BControlPoint getParentPoint()
  {
    Object p = getParent();
    return p instanceof BControlPoint ? (BControlPoint)p : null;
  }

  /** Called on every execution of the parent point. */
  public void onExecute(BStatusValue out, Context cx) { }

  /** Called when the parent point's facets change. */
  public void pointFacetsChanged() { }

  public static final Type TYPE = Sys.loadType(BPointExtension.class);
  public Type getType() { return TYPE; }
}
