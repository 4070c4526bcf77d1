// Stand-in for the host framework's javax.baja.history.ext.BCovHistoryExt: only the members this project calls.
package javax.baja.history.ext;

import javax.baja.history.BHistoryInterval;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** Records the parent point whenever its value or status changes (irregular history). */
public class BCovHistoryExt extends BHistoryExt
{
  protected BHistoryInterval getCollectionInterval() { return BHistoryInterval.IRREGULAR; }

  public void onExecute(BStatusValue out, Context cx)
  {
    if (!isRunning() || !getEnabled() || out == null || out.statusValueEquals(last)) return;
    last = (BStatusValue)out.newCopy();
    record(out);
  }

  private BStatusValue last;

  public static final Type TYPE = Sys.loadType(BCovHistoryExt.class);
  public Type getType() { return TYPE; }
}
