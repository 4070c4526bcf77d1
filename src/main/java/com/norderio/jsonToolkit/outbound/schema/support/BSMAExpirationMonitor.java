/*
 * Publishes the licence's SMA expiry date in expiration and sets status to fault, with the reason
 * in faultCause, once that date has passed and the licence is not exempt; otherwise status is ok.
 * doCheck runs once when the component starts and then each day through the check action, and the
 * daily schedule is cancelled when the component stops.
 */
package com.norderio.jsonToolkit.outbound.schema.support;

import com.norderio.jsonToolkit.util.LicenseLimit;

import java.util.Optional;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Watches the software maintenance (SMA) expiry of the licence: shows the expiry date, and status
 * fault with the smaExpired text once it has passed. Checked when started and then daily.
 */
@NiagaraType
@NiagaraProperty(name = "status", type = "BStatus", defaultValue = "BStatus.ok", flags = 3)
@NiagaraProperty(name = "faultCause", type = "String", defaultValue = "", flags = 3)
@NiagaraProperty(name = "expiration", type = "BAbsTime", defaultValue = "BAbsTime.NULL", flags = 3)
@NiagaraAction(name = "check", flags = 16)
public class BSMAExpirationMonitor extends BComponent
{
  public static final Property status = newProperty(3, BStatus.ok, null);
  public BStatus getStatus() { return (BStatus) get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }

  public static final Property faultCause = newProperty(3, "", null);
  public String getFaultCause() { return getString(faultCause); }
  public void setFaultCause(String v) { setString(faultCause, v, null); }

  public static final Property expiration = newProperty(3, BAbsTime.NULL, null);
  public BAbsTime getExpiration() { return (BAbsTime) get(expiration); }
  public void setExpiration(BAbsTime v) { set(expiration, v, null); }

  public static final Action check = newAction(16, null);
  public void check() { invoke(check, null, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSMAExpirationMonitor.class);

  @Override
  public void started() throws Exception
  {
    super.started();
    doCheck();
    // Scheduled after the first direct check, so expiration and status are filled in at once
    // instead of a day later.
    ticket = Clock.schedulePeriodically(this, BRelTime.DAY, check, null);
  }

  @Override
  public void stopped() throws Exception
  {
    // ticket starts as Clock.expiredTicket, so this cancel works even when started never scheduled
    // a check.
    ticket.cancel();
    super.stopped();
  }

  public void doCheck()
  {
    String fault = "";
    try
    {
      Optional<Long> sma = LicenseLimit.getSmaExpiration();
      // When no expiry is known, expiration shows BAbsTime.NULL and status stays ok.
      setExpiration(sma.isPresent() ? BAbsTime.make(sma.get()) : BAbsTime.NULL);
      // For example, an expiry at 1000 ms with the clock at 2000 ms gives a fault unless the
      // licence is exempt; an expiry still in the future gives ok.
      if (sma.isPresent() && sma.get() < System.currentTimeMillis() && !LicenseLimit.isSmaExempt())
      {
        fault = LicenseLimit.NO_SMA_MSG;
      }
    }
    catch (RuntimeException e)
    {
      // A runtime failure in the licence lookup becomes a fault with its message; String.valueOf
      // turns a null message into "null", so the fault text is never empty.
      fault = String.valueOf(e.getMessage());
    }
    // An empty fault text means ok, so status and faultCause are always set together.
    setStatus(fault.isEmpty() ? BStatus.ok : BStatus.fault);
    setFaultCause(fault);
  }

  private Clock.Ticket ticket = Clock.expiredTicket;
}
