package com.norderio.jsonToolkit.exportMarker.filter;

import com.norderio.jsonToolkit.exportMarker.BJsonExportMarker;
import com.norderio.jsonToolkit.util.ThreadPool;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;

//@formatter:off
@NiagaraType
@NiagaraProperties({
         @NiagaraProperty( name = "currentExportId", type = "String", defaultValue = "BString.DEFAULT",
                           flags = 65611 )
      ,  @NiagaraProperty( name = "count", type = "int", defaultValue = "0", flags=65603 )
      ,  @NiagaraProperty( name = "interMessageDelay", type = "baja:RelTime", defaultValue = "BRelTime.makeSeconds(0)", flags = 4,
                           facets = @Facet( name = "BFacets.MIN", value = "BRelTime.make(0)" ) )
})
@NiagaraAction( name = "sendSince", parameterType = "baja:AbsTime", defaultValue = "BAbsTime.DEFAULT",
                flags = 280 )
public abstract class BAbstractExportMarkerFilter extends BComponent 
{
  //@formatter:off
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Property "currentExportId"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>currentExportId</code> property.
   * @see #getCurrentExportId
   * @see #setCurrentExportId
   */
  public static final Property currentExportId = newProperty(65611, BString.DEFAULT, null);

  /**
   * Get the <code>currentExportId</code> property.
   * @see #currentExportId
   */
  public String getCurrentExportId() { return getString(currentExportId); }

  /**
   * Set the <code>currentExportId</code> property.
   * @see #currentExportId
   */
  public void setCurrentExportId(String v) { setString(currentExportId, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "count"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>count</code> property.
   * @see #getCount
   * @see #setCount
   */
  public static final Property count = newProperty(65603, 0, null);

  /**
   * Get the <code>count</code> property.
   * @see #count
   */
  public int getCount() { return getInt(count); }

  /**
   * Set the <code>count</code> property.
   * @see #count
   */
  public void setCount(int v) { setInt(count, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "interMessageDelay"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>interMessageDelay</code> property.
   * @see #getInterMessageDelay
   * @see #setInterMessageDelay
   */
  public static final Property interMessageDelay = newProperty(4, BRelTime.makeSeconds(0), BFacets.make(BFacets.MIN, BRelTime.make(0L)));

  /**
   * Get the <code>interMessageDelay</code> property.
   * @see #interMessageDelay
   */
  public BRelTime getInterMessageDelay() { return (BRelTime)get(interMessageDelay); }

  /**
   * Set the <code>interMessageDelay</code> property.
   * @see #interMessageDelay
   */
  public void setInterMessageDelay(BRelTime v) { set(interMessageDelay, v, null); }

  ////////////////////////////////////////////////////////////////
  // Action "sendSince"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>sendSince</code> action.
   * @see #sendSince(BAbsTime parameter)
   */
  public static final Action sendSince = newAction(280, BAbsTime.DEFAULT, null);

  /**
   * Invoke the <code>sendSince</code> action.
   * @see #sendSince
   */
  public void sendSince(BAbsTime parameter) { invoke(sendSince, parameter, null); }

  //////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractExportMarkerFilter.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  //@formatter:on
  public abstract void doSendSince(BAbsTime since);
  
  // Serialises sendSince runs in subclasses so one run cannot reset the counter while another is
  // still counting.
  final Object lock = new Object();


  @Override
  public IFuture post( Action action, BValue argument, Context context ) {
    // Asynchronous action invocations are handed to ThreadPool rather than the default dispatch,
    // so a long sendSince with delays runs there.
    return ThreadPool.post(this, action, argument, context);
  }

  protected static final Logger log = BJsonExportMarker.log;
  // Counted in a plain field during a run and copied into the count slot at the end, so the slot
  // is not written once per message.
  int counter;
  
  void resetCounter() {
    // Resets both the field and the slot to zero at the start of a run.
    setCount(counter = 0);
  }

  void interMessageSleep() {
    // A zero delay skips sleeping. The MIN facet keeps the slot from being set below zero.
    if (getInterMessageDelay().getMillis() > 0) {
      try {
        Thread.sleep(getInterMessageDelay().getMillis());
      } catch (InterruptedException e) {
        // An interrupt cuts the current delay short and is kept for the caller, which stops sending.
        log.log(Level.WARNING, "During interMessage sleep", e);
        Thread.currentThread().interrupt();
      }
    }
  }
  
  void updateActiveId(BJsonExportMarker marker) {
    // Shows the export id of the marker whose record was forwarded most recently.
    setCurrentExportId(marker.getId());
    if (log.isLoggable(Level.FINE)) {
      log.fine("Current Id " + marker.getId());
    }
 
  }
  
}
