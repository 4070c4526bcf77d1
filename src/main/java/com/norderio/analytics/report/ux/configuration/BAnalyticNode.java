package com.norderio.analytics.report.ux.configuration;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Component holding a single ord, nodePath, which defaults to BOrd.DEFAULT.
 */
@NiagaraType
@NiagaraProperty(
  name = "nodePath",
  type = "baja:Ord",
  defaultValue = "BOrd.DEFAULT"
)
public class BAnalyticNode
  extends BComponent
{

//region Property "nodePath"

/**
 * Slot for the {@code nodePath} property.
 * @see #getNodePath
 * @see #setNodePath
 */
public static final Property nodePath = newProperty(0, BOrd.DEFAULT, null);

/**
 * Get the {@code nodePath} property.
 * @see #nodePath
 */
public BOrd getNodePath() { return (BOrd)get(nodePath); }

/**
 * Set the {@code nodePath} property.
 * @see #nodePath
 */
public void setNodePath(BOrd v) { set(nodePath, v, null); }

//endregion Property "nodePath"

//region Type

@Override
public Type getType() { return TYPE; }
/**
 * Registers the type for this class so Sys can resolve it by name.
 */
public static final Type TYPE = Sys.loadType(BAnalyticNode.class);

//endregion Type

}
