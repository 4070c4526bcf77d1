package com.norderio.analytics.report.ux.configuration;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Holds one area normalization and one degree-day normalization.
 */
@NiagaraType
@NiagaraProperties({
        // The generated fields below default to the two DEFAULT instances. A new config therefore
        // has area normalization selected, and degree-day normalization unselected at 65 and
        // heating. The type strings must name the same types that the generated getters cast to.
        @NiagaraProperty(
                name = "areaNormalization",
                type = "analytics:Normalization",
                defaultValue = "BNormalization.DEFAULT"
        ),
        @NiagaraProperty(
                name = "degreeDayNormalization",
                type = "analytics:DegreeDayNormalization",
                defaultValue = "BDegreeDayNormalization.DEFAULT"
        )
})
public class BNormalizationConfig
        extends BComponent {

    //region Property "areaNormalization"

    /**
     * Slot for the {@code areaNormalization} property.
     * @see #getAreaNormalization
     * @see #setAreaNormalization
     */
    public static final Property areaNormalization = newProperty(0, BNormalization.DEFAULT, null);

    /**
     * Get the {@code areaNormalization} property.
     * @see #areaNormalization
     */
    public BNormalization getAreaNormalization() { return (BNormalization)get(areaNormalization); }

    /**
     * Set the {@code areaNormalization} property.
     * @see #areaNormalization
     */
    public void setAreaNormalization(BNormalization v) { set(areaNormalization, v, null); }

    //endregion

    //region Property "degreeDayNormalization"

    /**
     * Slot for the {@code degreeDayNormalization} property.
     * @see #getDegreeDayNormalization
     * @see #setDegreeDayNormalization
     */
    public static final Property degreeDayNormalization = newProperty(0, BDegreeDayNormalization.DEFAULT,
            null);

    /**
     * Get the {@code degreeDayNormalization} property.
     * @see #degreeDayNormalization
     */
    public BDegreeDayNormalization getDegreeDayNormalization() { return (BDegreeDayNormalization)get(degreeDayNormalization); }

    /**
     * Set the {@code degreeDayNormalization} property.
     * @see #degreeDayNormalization
     */
    public void setDegreeDayNormalization(BDegreeDayNormalization v) { set(degreeDayNormalization, v, null); }

    //endregion

    //region Type

    @Override
    public Type getType() { return TYPE; }
    // Loaded after the two Property fields above, in Java static-initialiser order.
    public static final Type TYPE = Sys.loadType(BNormalizationConfig.class);

    //endregion

}
