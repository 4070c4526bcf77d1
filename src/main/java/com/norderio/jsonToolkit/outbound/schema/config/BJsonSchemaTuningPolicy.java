package com.norderio.jsonToolkit.outbound.schema.config;

import com.norderio.jsonToolkit.outbound.schema.BJsonSchema;
import com.norderio.jsonToolkit.outbound.schema.config.folder.BJsonSchemaConfigFolder;
import com.norderio.jsonToolkit.util.ParentLegal;

import javax.baja.driver.point.BTuningPolicy;
import javax.baja.nre.annotations.Generated;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties( {
        @NiagaraProperty( name = "updateStrategy",
                type = "BJsonSchemaUpdateStrategy",
                defaultValue = "BJsonSchemaUpdateStrategy.cov" ),
        @NiagaraProperty( name = "writeOnEnabled",
                type = "boolean",
                defaultValue = "false",
                flags = 1,
                override = true ),
        @NiagaraProperty( name = "writeOnUp",
                type = "boolean",
                defaultValue = "false",
                flags = 4,
                override = true ),
        @NiagaraProperty( name = "staleTime",
                type = "BRelTime",
                defaultValue = "BRelTime.DEFAULT",
                flags = 4,
                override = true )
} )
public class BJsonSchemaTuningPolicy extends BTuningPolicy {

    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

    /* Property "updateStrategy" */
    @Generated
    public static final Property updateStrategy = newProperty( 0, BJsonSchemaUpdateStrategy.cov, null );

    /**
     * Get the {@code updateStrategy} property.
     */
    @Generated
    public BJsonSchemaUpdateStrategy getUpdateStrategy() {
        return (BJsonSchemaUpdateStrategy) get( updateStrategy );
    }

    /**
     * Set the {@code updateStrategy} property.
     */
    @Generated
    public void setUpdateStrategy( BJsonSchemaUpdateStrategy v ) {
        set( updateStrategy, v, null );
    }

    /* Property "writeOnEnabled" */
    @Generated
    public static final Property writeOnEnabled = newProperty( 1, false, null );

    /* Property "writeOnUp" */
    @Generated
    public static final Property writeOnUp = newProperty( 4, false, null );

    /* Property "staleTime" */
    @Generated
    public static final Property staleTime = newProperty( 4, BRelTime.DEFAULT, null );

    //Type
    @Override
    @Generated
    public Type getType() {
        return TYPE;
    }

    @Generated
    public static final Type TYPE = Sys.loadType( BJsonSchemaTuningPolicy.class );
    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    @Override
    public void changed( Property property, Context context ) {
        if( !isRunning() ) return;
        //If the update strategy changes, notify the schema so it picks up the new strategy
        if( property.equals( BJsonSchemaTuningPolicy.updateStrategy ) ) {
            this.getSchema().changed( property, Context.NULL );
        }

    }

    public BJsonSchema getSchema() {
        return ( (BJsonSchemaConfigFolder) this.getParent() ).getSchema();
    }

    /**
     * Can only parent to a {@link BJsonSchemaConfigFolder}
     */
    @Override
    public boolean isParentLegal( BComponent component ) {
        return ParentLegal.is(this, component, BJsonSchemaConfigFolder.TYPE);
    }
}
