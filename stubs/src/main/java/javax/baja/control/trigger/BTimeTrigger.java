// Stand-in for the host framework's javax.baja.control.trigger.BTimeTrigger: only the members this project calls.
package javax.baja.control.trigger;

import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

/**
 * While running, fires the "fireTrigger" topic as its trigger mode says (link it to an action,
 * e.g. a point's execute).
 */
public class BTimeTrigger extends BComponent
{
  public static final Property triggerMode = newProperty(0, new BIntervalTriggerMode(), null);
  public BIntervalTriggerMode getTriggerMode() { return (BIntervalTriggerMode)get(triggerMode); }
  public void setTriggerMode(BIntervalTriggerMode v) { set(triggerMode, v, null); }

  public static final Topic fireTrigger = newTopic(0, null);
  public static final Action trigger = newAction(Flags.HIDDEN, null);
  public void doTrigger() { fire(fireTrigger, null, null); }

  public BTimeTrigger() { }
  public BTimeTrigger(BIntervalTriggerMode mode) { setTriggerMode(mode); }

  public void started() throws Exception { super.started(); schedule(); }
  public void stopped() throws Exception { ticket.cancel(); super.stopped(); }

  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    if (isRunning()) schedule();
  }

  private void schedule()
  {
    ticket.cancel();
    ticket = Clock.schedulePeriodically(this, getTriggerMode().getInterval(), trigger, null);
  }

  private Clock.Ticket ticket = Clock.expiredTicket;

  public static final Type TYPE = Sys.loadType(BTimeTrigger.class);
  public Type getType() { return TYPE; }
}
