package com.norderio.analytics.chart.ux.type.c3;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BC3LegendTypeEnum
 *
 */
@NiagaraEnum(
range = { @Range(value = "none", ordinal = 0), @Range(value = "inset",
ordinal = 1), @Range(value = "bottom", ordinal = 2), @Range(value = "right",
ordinal = 3) }
)
public final class BC3LegendType extends BFrozenEnum
{
    // NONE (ordinal 0) is DEFAULT, so BAnalyticsC3TabConfigModel.legendPosition starts at none.
    public static final int NONE = 0;
    public static final int INSET = 1;
    public static final int BOTTOM = 2;
    public static final int RIGHT = 3;

    // Declared above DEFAULT. Static fields initialize in textual order, so moving DEFAULT before
    // none would leave it null.
    public static final BC3LegendType none = new BC3LegendType(NONE);
    public static final BC3LegendType inset = new BC3LegendType(INSET);
    public static final BC3LegendType bottom = new BC3LegendType(BOTTOM);
    public static final BC3LegendType right = new BC3LegendType(RIGHT);

    /**
    * Java like factory by ordinal value, trys to find the proper constant or creates new.
    * @param ordinal
    * @return The register named extension if possible, if exists
    * if not existing ordinal value creates as anonymous constant
    */
public static BC3LegendType make(int ordinal) { return (BC3LegendType)none.getRange().get(ordinal, false); }
// Looks up by tag, such as "inset" or "right". Both make overloads use none's range.
public static BC3LegendType make(String tag) { return (BC3LegendType)none.getRange().get(tag); }

private BC3LegendType(int ordinal) {
    super(ordinal);
}

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

public static final BC3LegendType DEFAULT = none;

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

@Override
public Type getType() { return TYPE; }

public static final Type TYPE = Sys.loadType(BC3LegendType.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
