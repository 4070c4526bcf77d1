package com.norderio.jsonToolkit.outbound.schema.array;

import com.tridium.json.JSONWriter;
import com.norderio.jsonToolkit.outbound.schema.BIJsonArray;
import com.norderio.jsonToolkit.outbound.schema.BJsonSchemaBoundSlotsContainer;

import java.util.List;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Generated;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BJsonSchemaBoundArray - JSON Schema component for arrays bound to a target.
 */
@NiagaraType
public class BJsonSchemaBoundArray
        extends BJsonSchemaBoundSlotsContainer implements BIJsonArray {

    @Override
    @Generated
    public Type getType() { return TYPE; }

    @Generated
    public static final Type TYPE = Sys.loadType(BJsonSchemaBoundArray.class);

    public static BJsonSchemaBoundArray make( BOrd target ){
        BJsonSchemaBoundArray boundArray = new BJsonSchemaBoundArray();
        boundArray.setBinding( target );

        return boundArray;
    }

    @Override
    public void populateArrayContent(JSONWriter json){
        /* Get Resolved target to access data from */
        BComplex resolvedTarget = this.getTarget();

        /* Select the property names to include */
        List<String> propNames = this.getPropertiesToIncludeInJson(resolvedTarget);

        /* Write the typed value of each selected property into the array */
        propNames.forEach( propName -> {
            json.value(jsonTypedSlotValue( propName, resolvedTarget ));
        } );
    }

    @Override
    public BIcon getIcon() {
        return ICON;
    }

    private static final BIcon ICON = BIcon.make( "module://jsonToolkit/icons/arrayBound.png" );
}
