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
 * Delays posting to output.
 * If another input is posted during the delay, resets the delay timer.
 */
@NiagaraType
@NiagaraProperty(name = "delay", type = "BRelTime", defaultValue = "BRelTime.makeSeconds(5)",
        facets = {
                @Facet(name = "BFacets.SHOW_MILLISECONDS", value = "BBoolean.FALSE"),
                @Facet(name = "BFacets.UNITS", value = "UnitDatabase.getUnit(\"second\")"),
                @Facet(name = "BFacets.MIN", value = "BRelTime.makeSeconds(0)"),
                @Facet(name = "BFacets.MAX", value = "BRelTime.makeSeconds(360)")})
@NiagaraActions({
        @NiagaraAction(name = "input", flags = 8),
        @NiagaraAction(name = "delayedReceive", flags = 4)})
@NiagaraTopic(name = "output", flags = 8)
public class BCoalescingActionDelay
        extends BComponent
{
    /*-
     class BCoalescingActionDelay
     {
       properties
       {
          delay: BRelTime
            flags: 0x0000
            default: BRelTime.makeSeconds(5)
            facets {
                BFacets.SHOW_MILLISECONDS = BBoolean.FALSE,
                BFacets.UNITS = UnitDatabase.getUnit("second"),
                BFacets.MIN = BRelTime.makeSeconds(0),
                BFacets.MAX = BRelTime.makeSeconds(360)
          }
       }
      actions
       {
          input()
            flags: 0x0008
          delayedReceive()
            flags: 0x0004
       }
      topics
       {
          output: BValue
            flags: 0x0008
       }
    }
   -*/
    //region delay property
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
    /** Slot for the {@code delay} property.*/
    @SuppressWarnings( "all" )
    public static final Property delay = newProperty(0, BRelTime.makeSeconds(5),BFacets.make(BFacets.make(BFacets.make(BFacets.make("showMilliseconds",BBoolean.FALSE),BFacets.make("units",UnitDatabase.getUnit("second"))),BFacets.make("min",BRelTime.makeSeconds(0))),BFacets.make("max",BRelTime.makeSeconds(360))));
    /** Get the {@code delay} property.*/
    public BRelTime getDelay() { return (BRelTime)get(delay); }
    /** Set the {@code delay} property.*/
    public void setDelay(BRelTime v) { set(delay,v,null); }
//@formatter:on
    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    //endregion delay property

    //region input action
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
    /** Slot for the {@code input} action.*/
    @SuppressWarnings( "all" )
    public static final Action input = newAction(8,null);
    /** Invoke the {@code input} action.*/
    public void input() { invoke(input,null,null); }
//@formatter:on
    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    //endregion input action

    //region delayedReceive action
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
    /** Slot for the {@code delayedReceive} action.*/
    @SuppressWarnings( "all" )
    public static final Action delayedReceive = newAction(4,null);
    /** Invoke the {@code delayedReceive} action.*/
    public void delayedReceive() { invoke(delayedReceive,null,null); }
//@formatter:on
    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    //endregion delayedReceive action

    //region output topic
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
    /** Slot for the {@code output} topic.*/
    @SuppressWarnings( "all" )
    public static final Topic output = newTopic(8, null);
    /** Fire an event for the {@code output} topic.*/
    public void fireOutput(BValue event) { fire(output, event, null); }
//@formatter:on
    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    //endregion output topic

    //region type
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
    @Override
    public Type getType() { return TYPE; }
    @SuppressWarnings( "all" )
    public static final Type TYPE = Sys.loadType(BCoalescingActionDelay.class);
 /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    //endregion type

    //region doInput
    public void doInput()
    {
        // Cancelling the pending timer before scheduling restarts the delay on every input. A
        // burst therefore produces one output, one delay after the last input. With a 5 s delay
        // and inputs at 0, 3 and 4 s, output fires once at 9 s.
        cancelTimer();
        // The delay is read at scheduling time, so a changed delay applies from the next input on.
        // The ticket is kept so that a later input or a stop can cancel it.
        ticket = Clock.schedule(this, getDelay(), delayedReceive, null);
    }
    //endregion

    //region doDelayedReceive
    public void doDelayedReceive()
    {
        // The output event carries no value; only its timing matters to subscribers.
        fireOutput(null);
    }
    //endregion

    //region stopped
    public void stopped()
    {
        // Cancelling on stop keeps a pending delayedReceive from firing after the component has
        // stopped.
        cancelTimer();
    }
    //endregion

    //region getIcon
    public BIcon getIcon()
    {
        return BIcon.std("action.png");
    }
    //endregion

    //region Private
    private void cancelTimer()
    {
        // The shared expiredTicket marks "nothing scheduled" and is never cancelled itself.
        if (ticket != Clock.expiredTicket) {
            ticket.cancel();
        }
    }

    // Starting at the sentinel rather than null lets cancelTimer skip a null check.
    private Clock.Ticket ticket = Clock.expiredTicket;
    //endregion
}
