// Stand-in for the host framework's javax.baja.ui.BBinding: only the members this project calls.
package javax.baja.ui;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** Binds its parent widget to what its ord resolves to (from the station); the ord is resolved on start. */
public abstract class BBinding extends BComponent
{
  public abstract BOrd getOrd();

  /** What the ord resolved to on the last start, or null (what the bound widget shows; test hook). */
  public OrdTarget getTarget() { return target; }

  public void started()
  {
    target = null;
    BOrd ord = getOrd();
    if (ord != null && !ord.isNull()) target = ord.resolve(Sys.getStation());
  }

  public void stopped() { target = null; }

  private volatile OrdTarget target;

  public static final Type TYPE = Sys.loadType(BBinding.class);
  public Type getType() { return TYPE; }
}
