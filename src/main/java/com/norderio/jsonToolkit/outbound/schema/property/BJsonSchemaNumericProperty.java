package com.norderio.jsonToolkit.outbound.schema.property;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.Generated;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BNumber;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty(name = "numericValue",
        type = "double",
        defaultValue = "0.0",
        facets = @Facet(name = "BFacets.PRECISION", value = "6"))
public class BJsonSchemaNumericProperty extends BJsonSchemaProperty {

    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.norderio.jsonToolkit.outbound.schema.property.BJsonSchemaNumericProperty(303476492)1.0$ @*/

    //region Property "numericValue"

    /**
     * Slot for the {@code numericValue} property.
     *
     * @see #getNumericValue
     * @see #setNumericValue
     */
    @Generated
    public static final Property numericValue = newProperty(0, 0.0, BFacets.make("precision", 6));

    /**
     * Get the {@code numericValue} property.
     *
     * @see #numericValue
     */
    @Generated
    public double getNumericValue() {
        return getDouble(numericValue);
    }

    /**
     * Set the {@code numericValue} property.
     *
     * @see #numericValue
     */
    @Generated
    public void setNumericValue(double v) {
        setDouble(numericValue, v, null);
    }

    //endregion Property "numericValue"

    //region Type

    @Override
    @Generated
    public Type getType() {
        return TYPE;
    }

    @Generated
    public static final Type TYPE = Sys.loadType(BJsonSchemaNumericProperty.class);

    //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    public static BJsonSchemaNumericProperty make(final BNumber value) {
        if (value == null) {
            throw new BajaRuntimeException("Numeric properties cannot have a null value");
        } else {
            final BJsonSchemaNumericProperty numericProperty = new BJsonSchemaNumericProperty();
            numericProperty.setNumericValue(value.getNumeric());
            return numericProperty;
        }
    }

    @Override
    public BDouble getJsonValue() {
        return BDouble.make(getNumericValue());
    }
}
