package com.norderio.analytics.report.ux.configuration;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.bajax.analytics.data.BCombination;

/**
 * Report configuration for multiple bindings. It adds a rollup-to-data-tag map and a chart value
 * to the inherited color range, normalization and missing-data items.
 */
@NiagaraType
@NiagaraProperties(
{
    // The rollupDataTagMap default wraps a new, empty BAnalyticRollupDataTagMap. chartValue stores
    // the tag string of BCombination.avg, not the enum itself.
    @NiagaraProperty(
            name = "rollupDataTagMap",
            type = "analytics:AnalyticConfigurationItem",
            defaultValue = "BAnalyticConfigurationItem.make(new BAnalyticRollupDataTagMap(), true)"
    ),
    @NiagaraProperty(
            name = "chartValue",
            type = "analytics:AnalyticConfigurationItem",
            defaultValue = "BAnalyticConfigurationItem.make(BString.make(BCombination.avg.getTag()), true)"
    )
}
)
public class BAnalyticMultiBindingReportConfiguration
        extends BAnalyticReportConfiguration
{

  //region Property "rollupDataTagMap"

    /**
     * Slot for the {@code rollupDataTagMap} property.
     *
     * @see #getRollupDataTagMap
     * @see #setRollupDataTagMap
     */
    public static final Property rollupDataTagMap = newProperty(0, BAnalyticConfigurationItem.make(new BAnalyticRollupDataTagMap(), true), null);

    /**
     * Get the {@code rollupDataTagMap} property.
     *
     * @see #rollupDataTagMap
     */
    public BAnalyticConfigurationItem getRollupDataTagMap() {
        // The setter accepts only BAnalyticConfigurationItem, so the cast holds for values set
        // through it.
        return (BAnalyticConfigurationItem) get(rollupDataTagMap);
    }

    /**
     * Set the {@code rollupDataTagMap} property.
     *
     * @see #rollupDataTagMap
     */
    public void setRollupDataTagMap(BAnalyticConfigurationItem v) {
        set(rollupDataTagMap, v, null);
    }

    //endregion Property "rollupDataTagMap"

//region Property "chartValue"

    /**
     * Slot for the {@code chartValue} property.
     *
     * @see #getChartValue
     * @see #setChartValue
     */
    public static final Property chartValue = newProperty(0, BAnalyticConfigurationItem.make(BString.make(BCombination.avg.getTag()), true), null);

    /**
     * Get the {@code chartValue} property.
     *
     * @see #chartValue
     */
    public BAnalyticConfigurationItem getChartValue() {
        // The wrapped value is a BString tag, so readers must map it back to a BCombination by
        // tag.
        return (BAnalyticConfigurationItem) get(chartValue);
    }

    /**
     * Set the {@code chartValue} property.
     *
     * @see #chartValue
     */
    public void setChartValue(BAnalyticConfigurationItem v) {
        set(chartValue, v, null);
    }

    //endregion Property "chartValue"
    //region Type

    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BAnalyticMultiBindingReportConfiguration.class);

    //endregion Type

}
