package com.norderio.jsonToolkit.outbound.schema.property;

import javax.baja.nre.annotations.Generated;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BString;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty(name = "stringValue",
        type = "BString",
        defaultValue = "BString.DEFAULT")
public class BJsonSchemaStringProperty extends BJsonSchemaProperty<String> {

    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.norderio.jsonToolkit.outbound.schema.property.BJsonSchemaStringProperty(1946592025)1.0$ @*/

    //region Property "stringValue"

    /**
     * Slot for the {@code stringValue} property.
     *
     * @see #getStringValue
     * @see #setStringValue
     */
    @Generated
    public static final Property stringValue = newProperty(0, BString.DEFAULT, null);

    /**
     * Get the {@code stringValue} property.
     *
     * @see #stringValue
     */
    @Generated
    public String getStringValue() {
        return getString(stringValue);
    }

    /**
     * Set the {@code stringValue} property.
     *
     * @see #stringValue
     */
    @Generated
    public void setStringValue(String v) {
        setString(stringValue, v, null);
    }

    //endregion Property "stringValue"

    //region Type

    @Override
    @Generated
    public Type getType() {
        return TYPE;
    }

    @Generated
    public static final Type TYPE = Sys.loadType(BJsonSchemaStringProperty.class);

    //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    public static BJsonSchemaStringProperty make(final String value) {
        if (value == null) {
            throw new BajaRuntimeException(
                    "String properties cannot have a null value - use empty quotes");
        } else {
            final BJsonSchemaStringProperty stringProperty = new BJsonSchemaStringProperty();
            stringProperty.setStringValue(value);
            return stringProperty;
        }


    }

    @Override
    public String getJsonValue() {
        return getStringValue();
    }
}
