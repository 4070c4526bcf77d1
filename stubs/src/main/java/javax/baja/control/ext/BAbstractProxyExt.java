// Stand-in for the host framework's javax.baja.control.ext.BAbstractProxyExt: only the members this project calls.
package javax.baja.control.ext;

import javax.baja.control.BControlPoint;
import javax.baja.control.BPointExtension;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The extension that reads a point's value from elsewhere: it runs first in each execution of the point. */
public abstract class BAbstractProxyExt extends BPointExtension
{
  /** Executes the parent point (which calls onExecute on this extension). */
  public void executePoint()
  {
    BControlPoint pt = getParentPoint();
    if (pt != null) pt.execute();
  }

  public static final Type TYPE = Sys.loadType(BAbstractProxyExt.class);
  public Type getType() { return TYPE; }
}
