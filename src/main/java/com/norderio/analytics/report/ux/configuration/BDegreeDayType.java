/*
 * Frozen Niagara enum that picks heating or cooling degree days. The two constants are built once,
 * and the make lookups by ordinal or by tag go through the range read from the heating instance.
 * Since the enum is frozen, that range holds exactly these two values.
 */
package com.norderio.analytics.report.ux.configuration;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraEnum(
        range = {
                @Range(ordinal = BDegreeDayType.HEATING, value = "heating"),
                @Range(ordinal = BDegreeDayType.COOLING, value = "cooling")
        }
)
public final class BDegreeDayType extends BFrozenEnum {

    // These ordinals are the ones the Range annotation binds to the tags heating and cooling, so a
    // constant and its tag must change together.
    public static final int HEATING = 0;
    public static final int COOLING = 1;

    public static final BDegreeDayType heating = new BDegreeDayType(HEATING);
    public static final BDegreeDayType cooling = new BDegreeDayType(COOLING);

    public static BDegreeDayType make(int ordinal) { return (BDegreeDayType)heating.getRange().get(ordinal, false); }
    public static BDegreeDayType make(String tag) { return (BDegreeDayType)heating.getRange().get(tag); }

    private BDegreeDayType(int ordinal) { super(ordinal); }

    // Heating is the value a new degree-day setting holds unless a caller picks cooling.
    public static final BDegreeDayType DEFAULT = heating;

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BDegreeDayType.class);
}
