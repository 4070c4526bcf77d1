// Stand-in for the host framework's javax.baja.history.ext.BIntervalHistoryExt: only the members this project calls.
package javax.baja.history.ext;

import javax.baja.control.BControlPoint;
import javax.baja.history.BHistoryInterval;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** Records the parent point's out every interval, on interval boundaries. */
public class BIntervalHistoryExt extends BHistoryExt
{
  public static final Property interval = newProperty(0, BRelTime.make(15 * 60000L), null);
  public BRelTime getInterval() { return (BRelTime)get(interval); }

  public static final Action collect = newAction(Flags.HIDDEN, null);

  protected BHistoryInterval getCollectionInterval() { return BHistoryInterval.make(getInterval()); }

  public void doCollect()
  {
    BControlPoint pt = getParentPoint();
    if (pt != null) record(pt.getStatusValue());
  }

  public void started() throws Exception
  {
    super.started();
    schedule();
  }

  public void stopped() throws Exception
  {
    if (ticket != null) ticket.cancel();
    super.stopped();
  }

  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    if (isRunning() && p == interval) { schedule(); ensureHistory(); }
  }

  private void schedule()
  {
    if (ticket != null) ticket.cancel();
    long ms = Math.max(1000L, getInterval().getMillis()), now = Clock.millis();
    ticket = Clock.schedulePeriodically(this, BAbsTime.make(now - now % ms + ms), BRelTime.make(ms), collect, null);
  }

  private Clock.Ticket ticket;

  public static final Type TYPE = Sys.loadType(BIntervalHistoryExt.class);
  public Type getType() { return TYPE; }
}
