package com.norderio.jsonToolkit.outbound.schema.property;

import com.tridium.json.JSONWriter;
import com.norderio.jsonToolkit.outbound.schema.BJsonSchemaBoundMember;
import com.norderio.jsonToolkit.outbound.schema.config.BJsonSchemaNameSource;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaNameUtil;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaUtil;

import java.util.List;

import javax.baja.nre.annotations.NiagaraProperties;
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

/**
 * Abstract class is used to define functionality that can be re-used between all property list properties
 */
@NiagaraType
@NiagaraProperties({
        // These overrides redefine the inherited jsonName and jsonNameSource slots with new
        // defaults and flags for every list subclass.
        @NiagaraProperty(name = "jsonName", type = "String", defaultValue = "BString.DEFAULT", override = true, flags = 5),
        @NiagaraProperty(name = "jsonNameSource", type = "jsonToolkit:JsonSchemaNameSource", defaultValue = "BJsonSchemaNameSource.displayName", override = true, flags = 4)
})
public abstract class BJsonSchemaPropertyList extends BJsonSchemaBoundMember
{
    /* ----------------------------------------------------------------
     * Property "jsonName"
     * ---------------------------------------------------------------- */

    /**
     * Slot for the {@code jsonName} property.
     */
    public static final Property jsonName = newProperty(5, BString.DEFAULT, null);

    /* ----------------------------------------------------------------
     * Property "jsonNameSource"
     * ---------------------------------------------------------------- */

    /**
     * Slot for the {@code jsonNameSource} property.
     */
    public static final Property jsonNameSource = newProperty(4, BJsonSchemaNameSource.displayName, null);



    // region Type
    /**
     * Get the {@code Type} for this BComponent
     *
     * @return this components {@code Type}
     */
    @Override
    public Type getType()
    {
        return TYPE;
    }
    public static final Type TYPE = Sys.loadType(BJsonSchemaPropertyList.class);
    //endregion

    /**
     * Don't allow child slot creation.
     */
    @Override
    public boolean isChildLegal(BComponent child) {
        // This throws instead of returning false, so any attempt to add a child fails with
        // IllegalChildException under the "noChild" key rather than being quietly refused.
        throw new IllegalChildException(TYPE.getModule().getModuleName(), "noChild", new Type[]{TYPE});
    }

    /**
     * @return list of component children to include as properties. When set to null, components are not processed.
     */
    @Override
    public List<String> getPropertiesToIncludeInJson(BComplex resolvedTarget) {
        // Null, not an empty list, is the value that tells the caller to skip component children
        // entirely.
        return null;
    }

    /**
     * Write a key and value to JSON with some additional processing to ensure the value has
     * an appropriate JSON type
     * @param json write the property to json
     * @param key key for the json property
     * @param value the target value to write a property for
     */
    protected void writeProperty(JSONWriter json, String key, BObject value)
    {
        // The key goes through JsonSchemaNameUtil.writeKey, and the value is converted with the
        // schema's config so a BObject is written as a JSON-typed value.
        JsonSchemaNameUtil.writeKey(this, json, key).value(JsonSchemaUtil.toJsonType(value, this.getSchema().getConfig()));

    }



}
