/*
 * Groups twelve report settings, from the node and time range to the legend position, into an
 * abstract component whose every property holds a BAnalyticConfigurationItem rather than a raw
 * value. Each item carries the value plus a required flag and a selected flag, so callers read or
 * replace a whole item through the typed getter and setter pairs. Every default item is built with
 * required set to true and keeps the item's own selected default of true. The class has no logic
 * beyond slot access.
 */
package com.norderio.analytics.report.ux.configuration;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.bajax.analytics.data.BCombination;
import javax.bajax.analytics.time.BInterval;

@NiagaraType

@NiagaraProperties(
  {
    // Each defaultValue here repeats the expression passed to newProperty for the matching slot
    // below, so the two must be changed together when a default changes.
    @NiagaraProperty(
      name = "node",
      type = "analytics:AnalyticConfigurationItem",
      defaultValue = "BAnalyticConfigurationItem.NODE"
    ),
    @NiagaraProperty(
      name = "timeRange",
      type = "analytics:AnalyticConfigurationItem",
      defaultValue = "BAnalyticConfigurationItem.TIME_RANGE"
    ),
    @NiagaraProperty(
      name = "dataTag",
      type = "analytics:AnalyticConfigurationItem",
      defaultValue = "BAnalyticConfigurationItem.DATA_TAG"
    ),
    @NiagaraProperty(
      name = "interval",
      type = "analytics:AnalyticConfigurationItem",
      defaultValue = "BAnalyticConfigurationItem.make(BInterval.DEFAULT, true)"
    ),
    @NiagaraProperty(
      name = "rollup",
      type = "analytics:AnalyticConfigurationItem",
      defaultValue = "BAnalyticConfigurationItem.make(BCombination.DEFAULT, true)"
    ),
    @NiagaraProperty(
      name = "aggregation",
      type = "analytics:AnalyticConfigurationItem",
      defaultValue = "BAnalyticConfigurationItem.make(BCombination.DEFAULT, true)"
    ),
    @NiagaraProperty(
      name = "units",
      type = "analytics:AnalyticConfigurationItem",
      defaultValue = "BAnalyticConfigurationItem.make(BUnit.DEFAULT, true)"
    ),
    @NiagaraProperty(
      name = "dataFilter",
      type = "analytics:AnalyticConfigurationItem",
      defaultValue = "BAnalyticConfigurationItem.make(BString.DEFAULT, true)"
    ),
    @NiagaraProperty(
      name = "baseline",
      type = "analytics:AnalyticConfigurationItem",
      defaultValue = "BAnalyticConfigurationItem.BASELINE"
    ),
    @NiagaraProperty(
      name = "hisTotEnabled",
      type = "analytics:AnalyticConfigurationItem",
      defaultValue = "BAnalyticConfigurationItem.HIS_TOT_ENABLED"
    ),
    @NiagaraProperty(
      name = "interpolationStatus",
      type = "analytics:AnalyticConfigurationItem",
      defaultValue = "BAnalyticConfigurationItem.INTERPOLATION_STATUS"
    ),
    @NiagaraProperty(
      name = "legendPosition",
      type = "analytics:AnalyticConfigurationItem",
      defaultValue = "BAnalyticConfigurationItem.LEGEND_POSITION"
    ),
  }
)
public abstract class BAnalyticCompositeConfiguration extends BComponent {

  // Defaults to the shared NODE item, whose value is a string; neither this slot nor any other
  // here sets flags or facets.
  public static final Property node = newProperty(0, BAnalyticConfigurationItem.NODE, null);

  /**
   * Get node slot
   * 
   * @see #node
   */
  public BAnalyticConfigurationItem getNode() {
    // The cast relies on the slot still holding a BAnalyticConfigurationItem, which the typed
    // setNode parameter ensures.
    return (BAnalyticConfigurationItem) get(node);
  }

  /**
   * Set node slot
   * 
   * @see #node
   */
  public void setNode(BAnalyticConfigurationItem v) {
    set(node, v, null);
  }

  // Its default item wraps a BAnalyticReportTimeRange rather than a string, so readers of
  // getPropertyValue must expect that type here.
  public static final Property timeRange = newProperty(0, BAnalyticConfigurationItem.TIME_RANGE, null);

  /**
   * Get timeRange slot
   * 
   * @see #timeRange
   */
  public BAnalyticConfigurationItem getTimeRange() {
    return (BAnalyticConfigurationItem) get(timeRange);
  }

  /**
   * Set timeRange slot
   * 
   * @see #timeRange
   */
  public void setTimeRange(BAnalyticConfigurationItem v) {
    set(timeRange, v, null);
  }

  // The default item wraps the string n:history.
  public static final Property dataTag = newProperty(0, BAnalyticConfigurationItem.DATA_TAG, null);

  /**
   * Get dataTag slot
   * 
   * @see #dataTag
   */
  public BAnalyticConfigurationItem getDataTag() {
    return (BAnalyticConfigurationItem) get(dataTag);
  }

  /**
   * Set dataTag slot
   * 
   * @see #dataTag
   */
  public void setDataTag(BAnalyticConfigurationItem v) {
    set(dataTag, v, null);
  }

  // Built by make from BInterval.DEFAULT with required set to true. This and the next four
  // defaults are created inline, unlike node or baseline, which take a named constant from
  // BAnalyticConfigurationItem.
  public static final Property interval = newProperty(0, BAnalyticConfigurationItem.make(BInterval.DEFAULT, true), null);

  /**
   * Get interval slot
   * 
   * @see #interval
   */
  public BAnalyticConfigurationItem getInterval() {
    return (BAnalyticConfigurationItem) get(interval);
  }

  /**
   * Set interval slot
   * 
   * @see #interval
   */
  public void setInterval(BAnalyticConfigurationItem v) {
    set(interval, v, null);
  }

  // Rollup and aggregation each call make separately, so although both start from
  // BCombination.DEFAULT they hold two distinct item objects that can be changed independently.
  public static final Property rollup = newProperty(0, BAnalyticConfigurationItem.make(BCombination.DEFAULT, true), null);

  /**
   * Get rollup slot
   * 
   * @see #rollup
   */
  public BAnalyticConfigurationItem getRollup() {
    return (BAnalyticConfigurationItem) get(rollup);
  }

  /**
   * Set rollup slot
   * 
   * @see #rollup
   */
  public void setRollup(BAnalyticConfigurationItem v) {
    set(rollup, v, null);
  }

  public static final Property aggregation = newProperty(0, BAnalyticConfigurationItem.make(BCombination.DEFAULT, true), null);

  /**
   * Get aggregation slot
   * 
   * @see #aggregation
   */
  public BAnalyticConfigurationItem getAggregation() {
    return (BAnalyticConfigurationItem) get(aggregation);
  }

  /**
   * Set aggregation slot
   * 
   * @see #aggregation
   */
  public void setAggregation(BAnalyticConfigurationItem v) {
    set(aggregation, v, null);
  }

  // Defaults to an item wrapping BUnit.DEFAULT.
  public static final Property units = newProperty(0, BAnalyticConfigurationItem.make(BUnit.DEFAULT, true), null);

  /**
   * Get units slot
   * 
   * @see #units
   */
  public BAnalyticConfigurationItem getUnits() {
    return (BAnalyticConfigurationItem) get(units);
  }

  /**
   * Set units slot
   * 
   * @see #units
   */
  public void setUnits(BAnalyticConfigurationItem v) {
    set(units, v, null);
  }

  // Starts from an item wrapping BString.DEFAULT, the same value an item holds when constructed
  // without make, but here marked required.
  public static final Property dataFilter = newProperty(0, BAnalyticConfigurationItem.make(BString.DEFAULT, true), null);

  /**
   * Get dataFilter slot
   * 
   * @see #dataFilter
   */
  public BAnalyticConfigurationItem getDataFilter() {
    return (BAnalyticConfigurationItem) get(dataFilter);
  }

  /**
   * Set dataFilter slot
   * 
   * @see #dataFilter
   */
  public void setDataFilter(BAnalyticConfigurationItem v) {
    set(dataFilter, v, null);
  }

  // The baseline item's value is a whole BAnalyticBaselineDetails component, so its settings
  // (enabled, time range, colour and so on) sit one level deeper than those of the other slots.
  public static final Property baseline = newProperty(0,  BAnalyticConfigurationItem.BASELINE, null);

  /**
   * Get baseline slot
   * 
   * @see #baseline
   */
  public BAnalyticConfigurationItem getBaseline() {
    return (BAnalyticConfigurationItem) get(baseline);
  }

  /**
   * Set baseline slot
   * 
   * @see #baseline
   */
  public void setBaseline(BAnalyticConfigurationItem v) {
    set(baseline, v, null);
  }

  // Holds a boolean wrapped in an item, TRUE by default, rather than a plain boolean property.
  public static final Property hisTotEnabled = newProperty(0,  BAnalyticConfigurationItem.HIS_TOT_ENABLED, null);

  /**
   * Get hisTotEnabled slot
   * 
   * @see #hisTotEnabled
   */
  public BAnalyticConfigurationItem getHisTotEnabled() {
    return (BAnalyticConfigurationItem) get(hisTotEnabled);
  }

  /**
   * Set hisTotEnabled slot
   * 
   * @see #hisTotEnabled
   */
  public void setHisTotEnabled(BAnalyticConfigurationItem v) {
    set(hisTotEnabled, v, null);
  }

  // Same pattern as hisTotEnabled, with a wrapped boolean that starts as TRUE.
  public static final Property interpolationStatus = newProperty(0,  BAnalyticConfigurationItem.INTERPOLATION_STATUS, null);

  /**
   * Get interpolationStatus slot
   * 
   * @see #interpolationStatus
   */
  public BAnalyticConfigurationItem getInterpolationStatus() {
    return (BAnalyticConfigurationItem) get(interpolationStatus);
  }

  /**
   * Set interpolationStatus slot
   * 
   * @see #interpolationStatus
   */
  public void setInterpolationStatus(BAnalyticConfigurationItem v) {
    set(interpolationStatus, v, null);
  }

  // Defaults to an item wrapping a BC3LegendType value.
  public static final Property legendPosition = newProperty(0,  BAnalyticConfigurationItem.LEGEND_POSITION, null);

  /**
   * Get legendPosition slot
   * 
   * @see #legendPosition
   */
  public BAnalyticConfigurationItem getLegendPosition() {
    return (BAnalyticConfigurationItem) get(legendPosition);
  }

  /**
   * Set legendPosition slot
   * 
   * @see #legendPosition
   */
  public void setLegendPosition(BAnalyticConfigurationItem v) {
    set(legendPosition, v, null);
  }

  // Initializing Type
  public Type getType() {
    return TYPE;
  }

  // The class is abstract, so components built from it are subclass instances; this getType
  // reports the base TYPE unless a subclass overrides it.
  public static final Type TYPE = Sys.loadType(BAnalyticCompositeConfiguration.class);
}
