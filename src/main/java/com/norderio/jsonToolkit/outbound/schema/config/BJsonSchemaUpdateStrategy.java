package com.norderio.jsonToolkit.outbound.schema.config;

import javax.baja.nre.annotations.Generated;
import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum( range = {
        @Range( "cov" ),
        @Range( "onDemandOnly" )
} )
public final class BJsonSchemaUpdateStrategy extends BFrozenEnum {
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

    @Generated
    public static final int COV = 0;
    @Generated
    public static final int ON_DEMAND_ONLY = 1;

    @Generated
    public static final BJsonSchemaUpdateStrategy cov = new BJsonSchemaUpdateStrategy( 0 );
    @Generated
    public static final BJsonSchemaUpdateStrategy onDemandOnly = new BJsonSchemaUpdateStrategy( 1 );

    @Generated
    public static BJsonSchemaUpdateStrategy make( int ordinal ) {
        return (BJsonSchemaUpdateStrategy)cov.getRange().get( ordinal, false );
    }

    @Generated
    public static BJsonSchemaUpdateStrategy make( String tag ) {
        return (BJsonSchemaUpdateStrategy)cov.getRange().get( tag );
    }

    @Generated
    private BJsonSchemaUpdateStrategy( int ordinal ) {
        super( ordinal );
    }

    @Generated
    public static final BJsonSchemaUpdateStrategy DEFAULT = cov;

    @Override
    @Generated
    public Type getType() {
        return TYPE;
    }

    @Generated
    public static final Type TYPE = Sys.loadType( BJsonSchemaUpdateStrategy.class );

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
