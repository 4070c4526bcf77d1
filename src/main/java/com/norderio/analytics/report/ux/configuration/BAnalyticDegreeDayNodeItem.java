package com.norderio.analytics.report.ux.configuration;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * One degree-day entry: a group name, an ord to the degree-day root, and a long guid. The defaults
 * are an empty name, BOrd.DEFAULT and 0.
 */
@NiagaraType
@NiagaraProperties(
  {
    // These annotations mirror the newProperty calls below. Keep names, types and defaults in step
    // on both sides.
    @NiagaraProperty(
      name = "groupName",
      type = "String",
      defaultValue = ""
    ),
    @NiagaraProperty(
      name = "degDayRoot",
      type = "BOrd",
      defaultValue = "BOrd.DEFAULT"
    ),
    @NiagaraProperty(
      name = "guid",
      type = "long",
      defaultValue = "0"
    )
  }
)
public class BAnalyticDegreeDayNodeItem
  extends BStruct
{

//region Property "groupName"

/**
 * Slot for the {@code groupName} property.
 * @see #getGroupName
 * @see #setGroupName
 */
public static final Property groupName = newProperty(0, "", null);

/**
 * Get the {@code groupName} property.
 * @see #groupName
 */
public String getGroupName() { return getString(groupName); }

/**
 * Set the {@code groupName} property.
 * @see #groupName
 */
public void setGroupName(String v) { setString(groupName, v, null); }

//endregion Property "groupName"

//region Property "degDayRoot"

/**
 * Slot for the {@code degDayRoot} property.
 * @see #getDegDayRoot
 * @see #setDegDayRoot
 */
public static final Property degDayRoot = newProperty(0, BOrd.DEFAULT, null);

/**
 * Get the {@code degDayRoot} property.
 * @see #degDayRoot
 */
public BOrd getDegDayRoot() { return (BOrd)get(degDayRoot); }

/**
 * Set the {@code degDayRoot} property.
 * @see #degDayRoot
 */
public void setDegDayRoot(BOrd v) { set(degDayRoot, v, null); }

//endregion Property "degDayRoot"

//region Property "guid"

/**
 * Slot for the {@code guid} property.
 * @see #getGuid
 * @see #setGuid
 */
public static final Property guid = newProperty(0, 0L, null);

/**
 * Get the {@code guid} property.
 * @see #guid
 */
public long getGuid() { return getLong(guid); }

/**
 * Set the {@code guid} property.
 * @see #guid
 */
public void setGuid(long v) { setLong(guid, v, null); }

//endregion Property "guid"

//region Type

@Override
public Type getType() { return TYPE; }
// Nothing in this class assigns a guid, so it stays 0 until a caller sets it.
public static final Type TYPE = Sys.loadType(BAnalyticDegreeDayNodeItem.class);

//endregion Type

}
