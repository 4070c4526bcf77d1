package com.norderio.analytics.naming;

import javax.baja.naming.BOrd;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BDouble;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * A status value that carries a BSimple value together with its source ord, series name and unit.
 * The value defaults to 0.0.
 */
public class BAnalyticsStatusValue
    extends BStatusValue
{

    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

    // region Property "status"

    /**
     * Slot for the {@code status} property.
     * 
     * @see #getStatus
     * @see #setStatus
     */
    public static final Property status = newProperty(0, BStatus.DEFAULT, null);

    /**
     * Get the {@code status} property.
     * 
     * @see #status
     */
    @Override
    public BStatus getStatus() { return (BStatus)get(status); }

    /**
     * Set the {@code status} property.
     * 
     * @see #status
     */
    @Override
    public void setStatus(BStatus v) { set(status, v, null); }

    // endregion Property "status"
    // region Property "value"

    /**
     * Slot for the {@code value} property.
     * 
     * @see #getValue
     * @see #setValue
     */
    public static final Property value = newProperty(0, BDouble.make(0.0), null);

    /**
     * Get the {@code value} property.
     * 
     * @see #value
     */
    public BSimple getValue() { return (BSimple)get(value); }

    /**
     * Set the {@code value} property.
     * 
     * @see #value
     */
    public void setValue(BSimple v) { set(value, v, null); }

    // endregion Property "value"
    // region Property "ord"

    /**
     * Slot for the {@code ord} property.
     * 
     * @see #getOrd
     * @see #setOrd
     */
    public static final Property ord = newProperty(0, BOrd.make(""), null);

    /**
     * Get the {@code ord} property.
     * 
     * @see #ord
     */
    public BOrd getOrd() { return (BOrd)get(ord); }

    /**
     * Set the {@code ord} property.
     * 
     * @see #ord
     */
    public void setOrd(BOrd v) { set(ord, v, null); }

    // endregion Property "ord"
    // region Property "seriesName"

    /**
     * Slot for the {@code seriesName} property.
     * 
     * @see #getSeriesName
     * @see #setSeriesName
     */
    public static final Property seriesName = newProperty(0, BString.DEFAULT, null);

    /**
     * Get the {@code seriesName} property.
     * 
     * @see #seriesName
     */
    public String getSeriesName() { return getString(seriesName); }

    /**
     * Set the {@code seriesName} property.
     * 
     * @see #seriesName
     */
    public void setSeriesName(String v) { setString(seriesName, v, null); }

    // endregion Property "seriesName"
    // region Property "unit"

    /**
     * Slot for the {@code unit} property.
     * 
     * @see #getUnit
     * @see #setUnit
     */
    public static final Property unit = newProperty(0, BUnit.DEFAULT, null);

    /**
     * Get the {@code unit} property.
     * 
     * @see #unit
     */
    public BUnit getUnit() { return (BUnit)get(unit); }

    /**
     * Set the {@code unit} property.
     * 
     * @see #unit
     */
    public void setUnit(BUnit v) { set(unit, v); }

    // endregion Property "unit"
    // region Type

    @Override
    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BAnalyticsStatusValue.class);

    // endregion Type

    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    @Override
    public BValue getValueValue()
    { 
        // Hands the value property to the BStatusValue machinery, so the generic value accessors
        // read and write the same slot as getValue and setValue.
        return this.getValue();
    }

    /**
     * Returns the value slot so that generic code can address it by property.
     */
    public Property getValueProperty()
    { 
        return value;
    }

    @Override
    public String valueToString(Context context)
    {

        return getValue().toString(context);
    }

}
