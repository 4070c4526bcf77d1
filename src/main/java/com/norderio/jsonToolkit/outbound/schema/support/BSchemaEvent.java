package com.norderio.jsonToolkit.outbound.schema.support;

import javax.baja.nre.annotations.Generated;
import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Events a schema fires on its schemaModified topic, handled by every member of the schema.
 */
@NiagaraType
@NiagaraEnum( range = {
        @Range( "relativeBaseItemChanged" ),
        @Range( "namingStrategyChanged" ),
        @Range( "subscriptionsEnabled" ),
        @Range( "subscriptionsDisabled" ),
        @Range( "cacheCleared" ),
        @Range( "displayNameChanged" ),
        @Range( "nameChanged" )
} )
public final class BSchemaEvent extends BFrozenEnum {
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

    @Generated
    public static final int RELATIVE_BASE_ITEM_CHANGED = 0;
    @Generated
    public static final int NAMING_STRATEGY_CHANGED = 1;
    @Generated
    public static final int SUBSCRIPTIONS_ENABLED = 2;
    @Generated
    public static final int SUBSCRIPTIONS_DISABLED = 3;
    @Generated
    public static final int CACHE_CLEARED = 4;
    @Generated
    public static final int DISPLAY_NAME_CHANGED = 5;
    @Generated
    public static final int NAME_CHANGED = 6;

    @Generated
    public static final BSchemaEvent relativeBaseItemChanged = new BSchemaEvent( RELATIVE_BASE_ITEM_CHANGED );
    @Generated
    public static final BSchemaEvent namingStrategyChanged = new BSchemaEvent( NAMING_STRATEGY_CHANGED );
    @Generated
    public static final BSchemaEvent subscriptionsEnabled = new BSchemaEvent( SUBSCRIPTIONS_ENABLED );
    @Generated
    public static final BSchemaEvent subscriptionsDisabled = new BSchemaEvent( SUBSCRIPTIONS_DISABLED );
    @Generated
    public static final BSchemaEvent cacheCleared = new BSchemaEvent( CACHE_CLEARED );
    @Generated
    public static final BSchemaEvent displayNameChanged = new BSchemaEvent( DISPLAY_NAME_CHANGED );
    @Generated
    public static final BSchemaEvent nameChanged = new BSchemaEvent( NAME_CHANGED );

    @Generated
    public static BSchemaEvent make( int ordinal ) {
        return (BSchemaEvent)relativeBaseItemChanged.getRange().get( ordinal, false );
    }

    @Generated
    public static BSchemaEvent make( String tag ) {
        return (BSchemaEvent)relativeBaseItemChanged.getRange().get( tag );
    }

    @Generated
    private BSchemaEvent( int ordinal ) {
        super( ordinal );
    }

    @Generated
    public static final BSchemaEvent DEFAULT = relativeBaseItemChanged;

    @Override
    @Generated
    public Type getType() {
        return TYPE;
    }

    @Generated
    public static final Type TYPE = Sys.loadType( BSchemaEvent.class );

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
