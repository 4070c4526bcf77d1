package com.norderio.jsonToolkit.outbound.schema.config;

import javax.baja.nre.annotations.Generated;
import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/*
 * Defines how slots should be selected for inclusion in serialized output.
 */
@NiagaraType
@NiagaraEnum( range =
        {@Range( "allSlots" ),
                @Range( "allVisibleSlots" ),
                @Range( "summarySlots" ),
                @Range( "selectedSlots" )}, defaultValue = "allVisibleSlots" )
public final class BSlotSelectionType extends BFrozenEnum {
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

    @Generated
    public static final int ALL_SLOTS = 0;
    @Generated
    public static final int ALL_VISIBLE_SLOTS = 1;
    @Generated
    public static final int SUMMARY_SLOTS = 2;
    @Generated
    public static final int SELECTED_SLOTS = 3;

    @Generated
    public static final BSlotSelectionType allSlots = new BSlotSelectionType( 0 );
    @Generated
    public static final BSlotSelectionType allVisibleSlots = new BSlotSelectionType( 1 );
    @Generated
    public static final BSlotSelectionType summarySlots = new BSlotSelectionType( 2 );
    @Generated
    public static final BSlotSelectionType selectedSlots = new BSlotSelectionType( 3 );

    @Generated
    public static BSlotSelectionType make( int ordinal ) {
        return (BSlotSelectionType) allSlots.getRange().get( ordinal, false );
    }

    @Generated
    public static BSlotSelectionType make( String tag ) {
        return (BSlotSelectionType) allSlots.getRange().get( tag );
    }

    @Generated
    private BSlotSelectionType( int ordinal ) {
        super( ordinal );
    }

    @Generated
    public static final BSlotSelectionType DEFAULT = allVisibleSlots;

    @Override
    @Generated
    public Type getType() {
        return TYPE;
    }

    @Generated
    public static final Type TYPE = Sys.loadType( BSlotSelectionType.class );
    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
