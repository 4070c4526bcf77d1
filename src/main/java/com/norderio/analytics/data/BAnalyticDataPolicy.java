package com.norderio.analytics.data;

import com.norderio.analytics.util.BConfigurableObject;
import com.norderio.analytics.util.Utils;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.bajax.analytics.data.BCombination;
import javax.bajax.analytics.data.Combination;

/**
 * Base for data policies. It provides an enabled flag, facets, and the default aggregation and
 * rollup combinations, both starting as BCombination.first. Subclasses validate and apply their
 * settings in updateConfig.
 */
@NiagaraType
@NiagaraProperties(
  {
    // These annotations and the slot declarations below describe the same properties, including
    // the flags value 7. Keep them in step when changing either.
    @NiagaraProperty(
      name = "enabled",
      type = "boolean",
      defaultValue = "true",
      flags = 7
    ),
    @NiagaraProperty(
      name = "facets",
      type = "baja:Facets",
      defaultValue = "BFacets.NULL"
    ),
    @NiagaraProperty(
      name = "aggregation",
      type = "analytics:Combination",
      defaultValue = "BCombination.first"
    ),
    @NiagaraProperty(
      name = "rollup",
      type = "analytics:Combination",
      defaultValue = "BCombination.first"
    )
  }
)
public abstract class BAnalyticDataPolicy extends BConfigurableObject
  implements AnalyticDataPolicy
{
////////////////////////////////////////////////////////////////
// Property "enabled"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code enabled} property.
   * enabled flag
   * @see com.norderio.analytics.data.BAnalyticDataPolicy#getEnabled
   * @see com.norderio.analytics.data.BAnalyticDataPolicy#setEnabled
   */
  public static final Property enabled = newProperty(7, true, null);

  /**
   * Get the {@code enabled} property.
   * enabled flag
   * @see com.norderio.analytics.data.BAnalyticDataPolicy#enabled
   */
  @Override
  public boolean getEnabled() {
    return getBoolean(enabled);
  }

  /**
   * Set the {@code enabled} property.
   * enabled flag
   * @see com.norderio.analytics.data.BAnalyticDataPolicy#enabled
   */
  @Override
  public void setEnabled(boolean v) {
    setBoolean(enabled, v, null);
  }

////////////////////////////////////////////////////////////////
// Property "facets"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code facets} property.
   * @see com.norderio.analytics.data.BAnalyticDataPolicy#getFacets
   * @see com.norderio.analytics.data.BAnalyticDataPolicy#setFacets
   */
  public static final Property facets = newProperty(0, BFacets.NULL, null);

  /**
   * Get the {@code facets} property.
   * @see com.norderio.analytics.data.BAnalyticDataPolicy#facets
   */
  @Override
  public BFacets getFacets() {
    return (BFacets)get(facets);
  }

  /**
   * Set the {@code facets} property.
   * @see com.norderio.analytics.data.BAnalyticDataPolicy#facets
   */
  public void setFacets(BFacets v) {
    set(facets, v, null);
  }

////////////////////////////////////////////////////////////////
// Property "aggregation"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code aggregation} property.
   * aggregation type when multiple components found
   * @see com.norderio.analytics.data.BAnalyticDataPolicy#getAggregation
   * @see com.norderio.analytics.data.BAnalyticDataPolicy#setAggregation
   */
  public static final Property aggregation = newProperty(0, BCombination.first, null);

  /**
   * Get the {@code aggregation} property.
   * aggregation type when multiple components found
   * @see com.norderio.analytics.data.BAnalyticDataPolicy#aggregation
   */
  public BCombination getAggregation() {
    return (BCombination)get( aggregation);
  }

  /**
   * Set the {@code aggregation} property.
   * aggregation type when multiple components found
   * @see com.norderio.analytics.data.BAnalyticDataPolicy#aggregation
   */
  public void setAggregation(BCombination v) {
    set(aggregation, v, null);
  }

////////////////////////////////////////////////////////////////
// Property "rollup"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code rollup} property.
   * aggregation type for rolling up data
   * @see com.norderio.analytics.data.BAnalyticDataPolicy#getRollup
   * @see com.norderio.analytics.data.BAnalyticDataPolicy#setRollup
   */
  public static final Property rollup = newProperty(0, BCombination.first, null);

  /**
   * Get the {@code rollup} property.
   * aggregation type for rolling up data
   * @see com.norderio.analytics.data.BAnalyticDataPolicy#rollup
   */
  public BCombination getRollup() {
    return (BCombination)get(rollup);
  }

  /**
   * Set the {@code rollup} property.
   * aggregation type for rolling up data
   * @see com.norderio.analytics.data.BAnalyticDataPolicy#rollup
   */
  public void setRollup(BCombination v) {
    set(rollup, v, null);
  }

  @Override
  public Type  getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BAnalyticDataPolicy.class);

  // The aggregation property is the combination reported as this policy's default aggregation.
  @Override
  public Combination getDefaultAggregation() {
    return getAggregation();
  }
  // The rollup property is reported as the default rollup. It is kept separate from aggregation so
  // the two can differ.
  @Override
  public Combination getDefaultRollup() {
    return getRollup();
  }

  @Override
  public BIcon getIcon()
  {
    // All data policies share the definition icon.
    return Utils.iconDefinition;
  }

  // Redeclared abstract so every concrete policy must supply its own configuration check.
  // BAnalyticDataDefinition runs it on start and on each id change while running.
  @Override
  protected abstract void updateConfig();
}
