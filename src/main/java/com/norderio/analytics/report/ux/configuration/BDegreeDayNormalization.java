package com.norderio.analytics.report.ux.configuration;

import com.norderio.analytics.chart.ux.configuration.BDegreeDayUnits;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A normalization that adds a base value, its units and a heating or cooling choice to the
 * inherited selected flag and groupMapping.
 */
@NiagaraType
@NiagaraProperties({
        // The default of 65 is repeated as the double literal in newProperty below, so change both
        // together. Its meaning depends on valueUnits.
        @NiagaraProperty(
                name = "value",
                type = "double",
                defaultValue = "65"
        ),
        @NiagaraProperty(
                name = "valueUnits",
                type = "BDegreeDayUnits",
                defaultValue = "BDegreeDayUnits.DEFAULT"
        ),
        @NiagaraProperty(
                name = "ddtype",
                type = "BDegreeDayType",
                defaultValue = "BDegreeDayType.DEFAULT"
        )
})
public class BDegreeDayNormalization extends BNormalization {

    //region Property "value"

    /**
     * Slot for the {@code value} property.
     * @see #getValue
     * @see #setValue
     */
    public static final Property value = newProperty(0, 65.0, null);

    /**
     * Get the {@code value} property.
     * @see #value
     */
    public double getValue() { return getDouble(value); }

    /**
     * Set the {@code value} property.
     * @see #value
     */
    public void setValue(double v) { setDouble(value, v, null); }

    //endregion

    //region Property "valueUnits"

    /**
     * Slot for the {@code valueUnits} property.
     * @see #getValueUnits
     * @see #setValueUnits
     */
    public static final Property valueUnits = newProperty(0, BDegreeDayUnits.DEFAULT,
            null);

    /**
     * Get the {@code valueUnits} property.
     * @see #valueUnits
     */
    public BDegreeDayUnits getValueUnits() { return (BDegreeDayUnits)get(valueUnits); }

    /**
     * Set the {@code valueUnits} property.
     * @see #valueUnits
     */
    public void setValueUnits(BDegreeDayUnits v) { set(valueUnits, v, null); }

    //endregion

    //region Property "ddtype"

    /**
     * Slot for the {@code ddtype} property.
     * @see #getDdtype
     * @see #setDdtype
     */
    public static final Property ddtype = newProperty(0, BDegreeDayType.DEFAULT,
            null);

    /**
     * Get the {@code ddtype} property.
     * @see #ddtype
     */
    public BDegreeDayType getDdtype() { return (BDegreeDayType)get(ddtype); }

    /**
     * Set the {@code ddtype} property.
     * @see #ddtype
     */
    public void setDdtype(BDegreeDayType v) { set(ddtype, v, null); }

    //endregion

    //region Type

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BDegreeDayNormalization.class);

    //endregion

    public static BDegreeDayNormalization make(boolean selected, double value, BDegreeDayUnits units)
    {
        // ddtype is not set here, so it keeps its slot default of heating.
        BDegreeDayNormalization n = new BDegreeDayNormalization();
        n.setSelected(selected);
        n.setValue(value);
        n.setValueUnits(units);
        // Each instance made here gets its own empty groupMapping component.
        n.setGroupMapping(new BComponent());
        return n;
    }

    public static BDegreeDayNormalization make(boolean selected, double value, BDegreeDayUnits units,
                                               BDegreeDayType degreeDayType)
    {
        // Reuses the three-argument factory, then overrides only the degree-day type.
        BDegreeDayNormalization n = make(selected,value,units);
        n.setDdtype(degreeDayType);
        return n;
    }


    // Unlike BNormalization.DEFAULT, this default is unselected. BNormalizationConfig uses it as
    // the slot default, so a new config starts with degree-day normalization off, at 65 and
    // heating.
    public static final BDegreeDayNormalization DEFAULT = make(false,65,BDegreeDayUnits.DEFAULT,
            BDegreeDayType.DEFAULT);

}
