package com.norderio.jsonToolkit.outbound.schema.config;

import javax.baja.nre.annotations.Generated;
import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(
        range = {
                @Range("camel"),
                @Range("pascal"),
                @Range("upper"),
                @Range("lower"),
                @Range("preserve")
        }
)

public final class BJsonSchemaNameCasing extends BFrozenEnum {
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

    @Generated
    public static final int CAMEL = 0;
    @Generated
    public static final int PASCAL = 1;
    @Generated
    public static final int UPPER = 2;
    @Generated
    public static final int LOWER = 3;
    @Generated
    public static final int PRESERVE = 4;

    @Generated
    public static final BJsonSchemaNameCasing camel = new BJsonSchemaNameCasing(0);
    @Generated
    public static final BJsonSchemaNameCasing pascal = new BJsonSchemaNameCasing(1);
    @Generated
    public static final BJsonSchemaNameCasing upper = new BJsonSchemaNameCasing(2);
    @Generated
    public static final BJsonSchemaNameCasing lower = new BJsonSchemaNameCasing(3);
    @Generated
    public static final BJsonSchemaNameCasing preserve = new BJsonSchemaNameCasing(4);

    @Generated
    public static BJsonSchemaNameCasing make(int ordinal) {
        return (BJsonSchemaNameCasing) camel.getRange().get(ordinal, false);
    }

    @Generated
    public static BJsonSchemaNameCasing make(String tag) {
        return (BJsonSchemaNameCasing) camel.getRange().get(tag);
    }

    @Generated
    private BJsonSchemaNameCasing(int ordinal) {
        super(ordinal);
    }

    @Generated
    public static final BJsonSchemaNameCasing DEFAULT = BJsonSchemaNameCasing.camel;

    @Override
    @Generated
    public Type getType() {
        return TYPE;
    }

    @Generated
    public static final Type TYPE = Sys.loadType(BJsonSchemaNameCasing.class);
    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
