package com.norderio.analytics.report.ux.configuration;

import com.norderio.analytics.algorithm.missingdata.BMissingDataStrategy;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Base report configuration holding three configuration items. colorRange and normalizationConfig
 * are built with false and missingDataStrategy with true. Subclasses add further items on top of
 * these.
 */
@NiagaraType
@NiagaraProperties(
    {
        // These annotations mirror the newProperty calls below. Keep the defaults, including each
        // boolean passed to make, identical on both sides.
        @NiagaraProperty(
                name = "colorRange",
                type = "analytics:AnalyticConfigurationItem",
                defaultValue = "BAnalyticConfigurationItem.make(BColorRange.DEFAULT, false)"
        ),
        @NiagaraProperty(
                name = "normalizationConfig",
                type = "analytics:AnalyticConfigurationItem",
                defaultValue = "BAnalyticConfigurationItem.make(new BNormalizationConfig(), false)"
        ),
        @NiagaraProperty(
                name = "missingDataStrategy",
                type = "analytics:AnalyticConfigurationItem",
                defaultValue = "BAnalyticConfigurationItem.make(new BMissingDataStrategy(), true)"
        )
    }
)
public class BAnalyticReportConfiguration
        extends BAnalyticCompositeConfiguration {

  //region Property "colorRange"

  /**
   * Slot for the {@code colorRange} property.
   *
   * @see #getColorRange
   * @see #setColorRange
   */
  public static final Property colorRange = newProperty(0, BAnalyticConfigurationItem.make(BColorRange.DEFAULT, false), null);

  /**
   * Get the {@code colorRange} property.
   *
   * @see #colorRange
   */
  public BAnalyticConfigurationItem getColorRange() {
    // The setter accepts only BAnalyticConfigurationItem, so the cast holds for values set through
    // it.
    return (BAnalyticConfigurationItem) get(colorRange);
  }

  /**
   * Set the {@code colorRange} property.
   *
   * @see #colorRange
   */
  public void setColorRange(BAnalyticConfigurationItem v) {
    set(colorRange, v, null);
  }

  //endregion Property "colorRange"

//region Property "normalizationConfig"

  /**
   * Slot for the {@code normalizationConfig} property.
   *
   * @see #getNormalizationConfig
   * @see #setNormalizationConfig
   */
  public static final Property normalizationConfig = newProperty(0, BAnalyticConfigurationItem.make(new BNormalizationConfig(), false), null);

  /**
   * Get the {@code normalizationConfig} property.
   *
   * @see #normalizationConfig
   */
  public BAnalyticConfigurationItem getNormalizationConfig() {
    // Same cast rule as colorRange. The default wraps a new BNormalizationConfig.
    return (BAnalyticConfigurationItem) get(normalizationConfig);
  }

  /**
   * Set the {@code normalizationConfig} property.
   *
   * @see #normalizationConfig
   */
  public void setNormalizationConfig(BAnalyticConfigurationItem v) {
    set(normalizationConfig, v, null);
  }

  //endregion Property "normalizationConfig"

//region Property "missingDataStrategy"

  /**
   * Slot for the {@code missingDataStrategy} property.
   *
   * @see #getMissingDataStrategy
   * @see #setMissingDataStrategy
   */
  public static final Property missingDataStrategy = newProperty(0, BAnalyticConfigurationItem.make(new BMissingDataStrategy(), true), null);

  /**
   * Get the {@code missingDataStrategy} property.
   *
   * @see #missingDataStrategy
   */
  public BAnalyticConfigurationItem getMissingDataStrategy() {
    // Same cast rule as colorRange. The default wraps a new BMissingDataStrategy.
    return (BAnalyticConfigurationItem) get(missingDataStrategy);
  }

  /**
   * Set the {@code missingDataStrategy} property.
   *
   * @see #missingDataStrategy
   */
  public void setMissingDataStrategy(BAnalyticConfigurationItem v) {
    set(missingDataStrategy, v, null);
  }

  //endregion Property "missingDataStrategy"
  //region Type

  @Override
  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BAnalyticReportConfiguration.class);

  //endregion Type

}
