package com.norderio.jsonToolkit.outbound.schema.property;

import com.norderio.jsonToolkit.outbound.schema.BIJsonProperty;
import com.norderio.jsonToolkit.outbound.schema.BJsonSchemaMember;

import javax.baja.nre.annotations.Generated;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.IllegalChildException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public abstract class BJsonSchemaProperty<T> extends BJsonSchemaMember
        implements BIJsonProperty<T> {

    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.norderio.jsonToolkit.outbound.schema.property.BJsonSchemaProperty(1890115376)1.0$ @*/

    //region Type

    @Override
    @Generated
    public Type getType() {
        return TYPE;
    }

    @Generated
    public static final Type TYPE = Sys.loadType(BJsonSchemaProperty.class);

    //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    @Override
    public String getJsonName() {
        return getName();
    }

    @Override
    public boolean isChildLegal(BComponent child) {
        throw new IllegalChildException(
                TYPE.getModule().getModuleName(),
                "noChild",
                THIS_SCHEMA_PROP_TYPE_NAME);
    }

    private static final Object[] THIS_SCHEMA_PROP_TYPE_NAME = {TYPE.getTypeName()};
}
