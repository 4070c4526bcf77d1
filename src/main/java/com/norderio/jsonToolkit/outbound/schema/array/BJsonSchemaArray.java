package com.norderio.jsonToolkit.outbound.schema.array;

import com.tridium.json.JSONWriter;
import com.norderio.jsonToolkit.outbound.schema.BIJsonArray;
import com.norderio.jsonToolkit.outbound.schema.BJsonSchemaMember;

import javax.baja.nre.annotations.Generated;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BJsonSchemaArray extends BJsonSchemaMember implements BIJsonArray {

    @Override
    @Generated
    public Type getType() { return TYPE; }
    @Generated
    public static final Type TYPE = Sys.loadType(BJsonSchemaArray.class);

    @Override
    public String getJsonName(){
        return this.getName();
    }

    @Override
    public void populateArrayContent(JSONWriter json){}

    @Override
    public BIcon getIcon() {
        return ICON;
    }
    private static final BIcon ICON = BIcon.make( "module://jsonToolkit/icons/array.png" );
}
