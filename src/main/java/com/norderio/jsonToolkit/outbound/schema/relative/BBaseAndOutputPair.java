package com.norderio.jsonToolkit.outbound.schema.relative;

import javax.baja.nre.annotations.Generated;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BStruct;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Minimal data structure to allow a base Baja object plus the Json schema
 * output it produced to be combined into a single fired event.
 */
@NiagaraType
public class BBaseAndOutputPair extends BStruct {

    private final BComplex baseItem;  // static, will never change

    private final String schemaOutput;   // static snapshot of schema output associated with base item

    //region Constructors

    public BBaseAndOutputPair() {
        // zero arg constructor required
        this(null, null);
    }

    public BBaseAndOutputPair(BComplex baseItem, final String schemaOutput) {
        this.baseItem = baseItem;
        this.schemaOutput = schemaOutput;
    }

    //endregion

    //region Accessors

    public BComplex getBaseItem() {
        return baseItem;
    }

    public String getSchemaOutput() {
        return schemaOutput;
    }

    //endregion Accessors

    //region Object

    @Override
    public String toString(Context cx) {
        if (getBaseItem() == null || getSchemaOutput() == null)
            return getClass().getSimpleName();

        return String.format("Base: [%s], Output Length: [%s]", getBaseItem(), getSchemaOutput().length());
    }

    //endregion Object

    //region Type
    @Override
    @Generated
    public Type getType() {
        return TYPE;
    }

    @Generated
    public static final Type TYPE = Sys.loadType(BBaseAndOutputPair.class);

    //endregion Type
}
