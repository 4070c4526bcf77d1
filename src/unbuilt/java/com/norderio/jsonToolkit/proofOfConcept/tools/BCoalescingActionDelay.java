package com.norderio.jsonToolkit.proofOfConcept.tools;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.units.UnitDatabase;

/**
 * BCoalescingActionDelay implements an action that is triggered only after a quiet time of a specifiable delay has
 * elapsed since the last invocation of input()/output. If during this quiet time input is invoked again, the quiet
 * period is reset and the output topic will only be fired when subsequent input() invocations are quiet for the
 * specifiable delay.
 */
@NiagaraType
@NiagaraProperty(
  name = "delay",
  type = "baja:RelTime",
  defaultValue = "BRelTime.makeSeconds(5)",
  facets = {
    @Facet(name = "BFacets.SHOW_MILLISECONDS", value = "BBoolean.FALSE"),
    @Facet(name = "BFacets.UNITS", value = "UnitDatabase.getUnit(\"second\")"),
    @Facet(name = "BFacets.MIN", value = "BRelTime.makeSeconds(0)"),
    @Facet(name = "BFacets.MAX", value = "BRelTime.makeSeconds(360)")
  }
)
@NiagaraActions(
  {
    @NiagaraAction(name = "input", flags = 8),
    @NiagaraAction(name = "delayedReceive", flags = 4)
  }
)
@NiagaraTopic(name = "output", flags = 8)
public class BCoalescingActionDelay
  extends BComponent
{

  //region Property "delay"

  /**
   * Slot for the {@code delay} property.
   * @see #getDelay
   * @see #setDelay
   */
  public static final Property delay = newProperty(0, BRelTime.makeSeconds(5), BFacets.make(BFacets.make(BFacets.make(BFacets.make("showMilliseconds", BBoolean.FALSE), BFacets.make("units", UnitDatabase.getUnit("second"))), BFacets.make("min", BRelTime.makeSeconds(0))), BFacets.make("max", BRelTime.makeSeconds(360))));

  /**
   * Get the {@code delay} property.
   * @see #delay
   */
  public BRelTime getDelay() { return (BRelTime)get(delay); }

  /**
   * Set the {@code delay} property.
   * @see #delay
   */
  public void setDelay(BRelTime v) { set(delay, v, null); }

  //endregion Property "delay"

  //region Action "input"

  /**
   * Slot for the {@code input} action.
   * @see #input()
   */
  public static final Action input = newAction(8, null);

  /** Invoke the {@code input} action. */
  public void input() { invoke(input, null, null); }

  //endregion Action "input"

  //region Action "delayedReceive"

  /**
   * Slot for the {@code delayedReceive} action.
   * @see #delayedReceive()
   */
  public static final Action delayedReceive = newAction(4, null);

  /** Invoke the {@code delayedReceive} action. */
  public void delayedReceive() { invoke(delayedReceive, null, null); }

  //endregion Action "delayedReceive"

  //region Topic "output"

  /**
   * Slot for the {@code output} topic.
   * @see #fireOutput
   */
  public static final Topic output = newTopic(8, null);

  /**
   * Fire an event for the {@code output} topic.
   * @see #output
   */
  public void fireOutput(BValue event) { fire(output, event, null); }

  //endregion Topic "output"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCoalescingActionDelay.class);

  //endregion Type

  public void doInput()
  {
    // Cancelling before rescheduling is what coalesces: each input restarts the delay, so only the
    // last input of a burst fires. With a 5 s delay and inputs at 0 s and 3 s, output fires once,
    // at 8 s.
    cancelTimer();
    // When the delay elapses, the clock invokes delayedReceive on this component.
    this.ticket = Clock.schedule(this, this.getDelay(), delayedReceive, null);
  }

  public void doDelayedReceive()
  {
    // The output topic carries no event value; it only triggers whatever is linked to it.
    this.fireOutput(null);
  }

  @Override
  public void stopped()
  {
    // A pending delay is dropped on stop, so no output fires after the component stops.
    cancelTimer();
  }

  private void cancelTimer()
  {
    // The ticket starts as the expired sentinel, so nothing is cancelled before the first input.
    if(this.ticket != Clock.expiredTicket){
      this.ticket.cancel();
    }
  }

  @Override
  public BIcon getIcon()
  {
    return BIcon.std("action.png");
  }

  // Holds only the most recent schedule, because each earlier one is cancelled before it is
  // replaced.
  private Clock.Ticket ticket = Clock.expiredTicket;
}
