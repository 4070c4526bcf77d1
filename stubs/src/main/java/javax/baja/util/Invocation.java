// Stand-in for the host framework's javax.baja.util.Invocation: only the members this project calls.
package javax.baja.util;

import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;

// One action invocation to run later (on a pool or queue): runs the component's handler directly.
public class Invocation implements Runnable, IFuture
{
  public final BComponent target;
  public final Action action;
  public final BValue arg;
  public final Context context;

  public Invocation(BComponent target, Action action, BValue arg, Context context)
  {
    this.target = target; this.action = action; this.arg = arg; this.context = context;
  }

  public void run()
  {
    try { target.doInvoke(action, arg, context); }
    catch (RuntimeException e) { java.util.logging.Logger.getLogger("sys").log(java.util.logging.Level.WARNING, "action " + action, e); }
  }
}
