package com.norderio.jsonToolkit.outbound.schema.config;

import javax.baja.nre.annotations.Generated;
import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(range={
    @Range("displayName"),
    @Range("name")
})
public final class BJsonSchemaPropertyNameSource extends BFrozenEnum {

    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
    @Generated
    public static final int DISPLAY_NAME = 0;
    @Generated
    public static final int NAME = 1;

    @Generated
    public static final BJsonSchemaPropertyNameSource displayName = new BJsonSchemaPropertyNameSource(0);
    @Generated
    public static final BJsonSchemaPropertyNameSource name = new BJsonSchemaPropertyNameSource(1);

    @Generated
    public static BJsonSchemaPropertyNameSource make(int ordinal){
        return (BJsonSchemaPropertyNameSource) displayName.getRange().get(ordinal, false);
    }

    @Generated
    public static BJsonSchemaPropertyNameSource make(String tag){
        return (BJsonSchemaPropertyNameSource) displayName.getRange().get(tag);
    }

    @Generated
    private BJsonSchemaPropertyNameSource(int ordinal){
        super(ordinal);
    }

    @Generated
    public static final BJsonSchemaPropertyNameSource DEFAULT = BJsonSchemaPropertyNameSource.displayName;

    @Override
    @Generated
    public Type getType(){
        return TYPE;
    }

    @Generated
    public static final Type TYPE = Sys.loadType(BJsonSchemaPropertyNameSource.class);
    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
