package com.norderio.analytics.report.ux.configuration;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.bajax.analytics.data.BCombination;

/**
 * One rollup mapping entry: a BCombination, a data tag string and a unit.
 */
@NiagaraType
@NiagaraProperties(
  {
    // dataTag defaults to "hs:energy", and rollup and units to their type defaults. Keep these in
    // step with the newProperty calls below.
    @NiagaraProperty(
      name = "rollup",
      type = "analytics:Combination",
      defaultValue = "BCombination.DEFAULT"
    ),
    @NiagaraProperty(
      name = "dataTag",
      type = "String",
      defaultValue = "hs:energy"
    ),
    @NiagaraProperty(
      name = "units",
      type = "baja:Unit",
      defaultValue = "BUnit.DEFAULT"
    )
  }
)
public class BAnalyticRollupDataTagItem
  extends BStruct
{

//region Property "rollup"

/**
 * Slot for the {@code rollup} property.
 * @see #getRollup
 * @see #setRollup
 */
public static final Property rollup = newProperty(0, BCombination.DEFAULT, null);

/**
 * Get the {@code rollup} property.
 * @see #rollup
 */
public BCombination getRollup() { return (BCombination)get(rollup); }

/**
 * Set the {@code rollup} property.
 * @see #rollup
 */
public void setRollup(BCombination v) { set(rollup, v, null); }

//endregion Property "rollup"

//region Property "dataTag"

/**
 * Slot for the {@code dataTag} property.
 * @see #getDataTag
 * @see #setDataTag
 */
public static final Property dataTag = newProperty(0, "hs:energy", null);

/**
 * Get the {@code dataTag} property.
 * @see #dataTag
 */
public String getDataTag() { return getString(dataTag); }

/**
 * Set the {@code dataTag} property.
 * @see #dataTag
 */
public void setDataTag(String v) { setString(dataTag, v, null); }

//endregion Property "dataTag"

//region Property "units"

/**
 * Slot for the {@code units} property.
 * @see #getUnits
 * @see #setUnits
 */
public static final Property units = newProperty(0, BUnit.DEFAULT, null);

/**
 * Get the {@code units} property.
 * @see #units
 */
public BUnit getUnits() { return (BUnit)get(units); }

/**
 * Set the {@code units} property.
 * @see #units
 */
public void setUnits(BUnit v) { set(units, v, null); }

//endregion Property "units"

//region Type

@Override
public Type getType() { return TYPE; }
// Registers the type for this class so Sys can resolve it by name.
public static final Type TYPE = Sys.loadType(BAnalyticRollupDataTagItem.class);

//endregion Type

}
