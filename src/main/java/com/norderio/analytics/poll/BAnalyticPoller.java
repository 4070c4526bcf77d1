/*
 * Hands enabled work items to the analytic service's queue at a set rate. Configurables join and
 * leave a set through register and unregister. started() schedules the poll action at the rate,
 * changed() reschedules when the rate is edited while running, and stopped() cancels the ticket.
 * Each poll looks up the service and enqueues the members that are enabled at that moment.
 */
package com.norderio.analytics.poll;

import com.norderio.analytics.BAnalyticService;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A named poller: every rate it queues the enabled registered configurables on the analytic
 * service.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "rate", type = "baja:RelTime", defaultValue = "BRelTime.makeMinutes(1)")
})
@NiagaraAction(name = "poll")
public class BAnalyticPoller
  extends BComponent
{
  public static final Property rate = newProperty(0, BRelTime.makeMinutes(1), null);
  public BRelTime getRate() { return (BRelTime)get(rate); }
  public void setRate(BRelTime v) { set(rate, v, null); }

  public static final Action poll = newAction(0, null);
  public void poll() { invoke(poll, null, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAnalyticPoller.class);

  public void register(AnalyticConfigurable c)
  {
    members.add(c);
  }

  public void unregister(AnalyticConfigurable c)
  {
    members.remove(c);
  }

  /**
   * Queues every enabled registrant on the service.
   */
  public void doPoll()
  {
    // With no service instance the poll does nothing, and members stay registered for the next
    // tick.
    BAnalyticService svc = BAnalyticService.getInstance();
    if (svc == null) return;
    // The copy-on-write set lets register and unregister run during this loop without a
    // ConcurrentModificationException. The loop sees the set as it was when it began.
    for (AnalyticConfigurable c : members)
      if (c.getEnabled()) svc.enqueue(c);
  }

  @Override
  public void started()
    throws Exception
  {
    super.started();
    schedule();
  }

  @Override
  public void stopped()
    throws Exception
  {
    ticket.cancel();
    super.stopped();
  }

  @Override
  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    if (isRunning() && p == rate) schedule();
  }

  private void schedule()
  {
    // Cancelling first keeps a single periodic ticket, so a rate change does not leave the old
    // schedule running beside the new one.
    ticket.cancel();
    ticket = Clock.schedulePeriodically(this, getRate(), poll, null);
  }

  private final Set<AnalyticConfigurable> members = new CopyOnWriteArraySet<>();
  private Clock.Ticket ticket = Clock.expiredTicket;
}
