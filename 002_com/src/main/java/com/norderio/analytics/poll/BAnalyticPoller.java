package com.norderio.analytics.poll;

import com.norderio.analytics.BAnalyticService;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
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
  @NiagaraProperty(name = "enabled", type = "boolean", defaultValue = "true"),
  @NiagaraProperty(name = "rate", type = "baja:RelTime", defaultValue = "BRelTime.makeMinutes(1)"),
  @NiagaraProperty(name = "registered", type = "int", defaultValue = "0", flags = 3),
  @NiagaraProperty(name = "lastPoll", type = "baja:AbsTime", defaultValue = "BAbsTime.NULL", flags = 3)
})
@NiagaraAction(name = "poll")
public class BAnalyticPoller
  extends BComponent
{
  public static final Property enabled = newProperty(0, true, null);
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  public static final Property rate = newProperty(0, BRelTime.makeMinutes(1), null);
  public BRelTime getRate() { return (BRelTime)get(rate); }
  public void setRate(BRelTime v) { set(rate, v, null); }

  public static final Property registered = newProperty(3, 0, null);
  public int getRegistered() { return getInt(registered); }
  public void setRegistered(int v) { setInt(registered, v, null); }

  public static final Property lastPoll = newProperty(3, BAbsTime.NULL, null);
  public BAbsTime getLastPoll() { return (BAbsTime)get(lastPoll); }
  public void setLastPoll(BAbsTime v) { set(lastPoll, v, null); }

  public static final Action poll = newAction(0, null);
  public void poll() { invoke(poll, null, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAnalyticPoller.class);

  public void register(AnalyticConfigurable c)
  {
    if (members.add(c)) updateCount();
  }

  public void unregister(AnalyticConfigurable c)
  {
    if (members.remove(c)) updateCount();
  }

  /**
   * Queues every enabled registrant on the service.
   */
  public void doPoll()
  {
    BAnalyticService svc = BAnalyticService.getInstance();
    if (svc == null || !getEnabled()) return;
    for (AnalyticConfigurable c : members)
      if (c.getEnabled()) svc.enqueue(c);
    setLastPoll(Clock.time());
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
    ticket.cancel();
    ticket = Clock.schedulePeriodically(this, getRate(), poll, null);
  }

  private void updateCount()
  {
    if (isRunning()) setRegistered(members.size());
  }

  private final Set<AnalyticConfigurable> members = new CopyOnWriteArraySet<>();
  private Clock.Ticket ticket = Clock.expiredTicket;
}
