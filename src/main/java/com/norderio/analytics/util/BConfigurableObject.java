/*
 * Keeps a component's enabled flag together with a derived status and fault cause. Subclasses
 * implement updateConfig() to decide the state and report it through updateConfig(state, cause).
 * changed() calls updateConfig() again whenever enabled is edited while the component is running.
 */
package com.norderio.analytics.util;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A configuration component with a configuration state: status (ok, disabled or fault) and the
 * fault cause, recomputed by updateConfig().
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "enabled", type = "boolean", defaultValue = "true"),
  @NiagaraProperty(name = "status", type = "baja:Status", defaultValue = "BStatus.ok", flags = 11),
  @NiagaraProperty(name = "faultCause", type = "String", defaultValue = "", flags = 11)
})
public abstract class BConfigurableObject
  extends BComponent
{
  public static final Property enabled = newProperty(0, true, null);
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  public static final Property status = newProperty(11, BStatus.ok, null);
  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }

  public static final Property faultCause = newProperty(11, "", null);
  public String getFaultCause() { return getString(faultCause); }
  public void setFaultCause(String v) { setString(faultCause, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BConfigurableObject.class);

  /**
   * Recomputes the configuration state.
   */
  protected abstract void updateConfig();

  /**
   * Sets the state: 0 ok, 1 disabled, 2 fault (with its cause). Writes only what changed.
   */
  protected void updateConfig(int state, String cause)
  {
    // Any state other than 1 or 2 maps to bits 0, the ok status. For example, updateConfig(2, "no
    // data") gives status bits 2 with that cause, and updateConfig(5, null) gives ok.
    int bits = state == 1 ? 1 : state == 2 ? 2 : 0;
    // Comparing first avoids a set, and with it a changed event, when the value already matches.
    if (getStatus().getBits() != bits) setStatus(BStatus.make(bits));
    // A null cause is stored as the empty string. So callers that pass null for the ok or disabled
    // state clear any earlier fault cause.
    String fc = cause == null ? "" : cause;
    if (!getFaultCause().equals(fc)) setFaultCause(fc);
  }

  @Override
  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    if (isRunning() && p.getName().equals("enabled")) updateConfig();
  }
}
