package com.norderio.jsonToolkit.outbound.schema.property;

import com.tridium.json.JSONWriter;
import com.norderio.jsonToolkit.outbound.schema.BJsonSchemaBoundMember;
import com.norderio.jsonToolkit.outbound.schema.config.BJsonSchemaNameSource;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaNameUtil;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaUtil;

import java.util.List;

import javax.baja.nre.annotations.Generated;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.IllegalChildException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty(name = "jsonName",
        type = "String",
        defaultValue = "BString.DEFAULT",
        flags = 5,
        override = true)
@NiagaraProperty(name = "jsonNameSource",
        type = "BJsonSchemaNameSource",
        defaultValue = "BJsonSchemaNameSource.displayName",
        flags = 4,
        override = true)
public abstract class BJsonSchemaPropertyList extends BJsonSchemaBoundMember {

    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.norderio.jsonToolkit.outbound.schema.property.BJsonSchemaPropertyList(1752422023)1.0$ @*/

    //region Property "jsonName"

    /**
     * Slot for the {@code jsonName} property.
     *
     * @see #getJsonName
     * @see #setJsonName
     */
    @Generated
    public static final Property jsonName = newProperty(5, BString.DEFAULT, null);

    //endregion Property "jsonName"

    //region Property "jsonNameSource"

    /**
     * Slot for the {@code jsonNameSource} property.
     *
     * @see #getJsonNameSource
     * @see #setJsonNameSource
     */
    @Generated
    public static final Property jsonNameSource = newProperty(4, BJsonSchemaNameSource.displayName,
            null);

    //endregion Property "jsonNameSource"

    //region Type

    @Override
    @Generated
    public Type getType() {
        return TYPE;
    }

    @Generated
    public static final Type TYPE = Sys.loadType(BJsonSchemaPropertyList.class);

    //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    @Override
    public boolean isChildLegal(BComponent child) {
        throw new IllegalChildException(
                TYPE.getModule().getModuleName(),
                "noChild",
                new Type[]{TYPE});
    }

    @Override
    public List<String> getPropertiesToIncludeInJson(BComplex resolvedTarget) {
        return null;
    }

    protected void writeProperty(JSONWriter json, String key, BObject value) {
        JsonSchemaNameUtil.writeKey(this, json, key).value(JsonSchemaUtil.toJsonType(value, getSchema().getConfig()));
    }

}
