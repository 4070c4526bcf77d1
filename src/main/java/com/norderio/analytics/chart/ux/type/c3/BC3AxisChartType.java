package com.norderio.analytics.chart.ux.type.c3;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BC3AxisChartType for C3 Charts with xAxis
 *
 */
@NiagaraEnum(
  range = { @Range(value = "bar", ordinal = 0), @Range(value = "line",
      ordinal = 1), @Range(value = "area", ordinal = 2), @Range(value = "step", ordinal = 3),
    @Range(value = "area_step", ordinal = 4), @Range(value = "spline", ordinal = 5),
    @Range(value = "area_spline", ordinal = 6), @Range(value = "scatter", ordinal = 7) }
)
public final class BC3AxisChartType extends BFrozenEnum
{
    // Keep each code equal to its @Range ordinal above, bar 0 through scatter 7. Both lists hold
    // the same eight values in the same order.
    public static final int BAR = 0;
    public static final int LINE = 1;
    public static final int AREA = 2;
    public static final int STEP = 3;
    public static final int AREA_STEP = 4;
    public static final int SPLINE = 5;
    public static final int AREA_SPLINE = 6;
    public static final int SCATTER = 7;

    // Field names repeat the range tags, underscores included, so area_step and area_spline match
    // the tags "area_step" and "area_spline".
    public static final BC3AxisChartType bar = new BC3AxisChartType(BAR);
    public static final BC3AxisChartType line = new BC3AxisChartType(LINE);
    public static final BC3AxisChartType area = new BC3AxisChartType(AREA);
    public static final BC3AxisChartType step = new BC3AxisChartType(STEP);
    public static final BC3AxisChartType area_step = new BC3AxisChartType(AREA_STEP);
    public static final BC3AxisChartType spline = new BC3AxisChartType(SPLINE);
    public static final BC3AxisChartType area_spline = new BC3AxisChartType(AREA_SPLINE);
    public static final BC3AxisChartType scatter = new BC3AxisChartType(SCATTER);

    /**
     * Java like factory by ordinal value, trys to find the proper constant or creates new.
     * @param ordinal
     * @return The register named extension if possible, if exists
     * if not existing ordinal value creates as anonymous constant
     */
    public static BC3AxisChartType make(int ordinal) { return (BC3AxisChartType) bar.getRange().get(ordinal, false); }
    // Both make overloads look up through bar's range. bar is the first constant and is also
    // DEFAULT.
    public static BC3AxisChartType make(String tag) { return (BC3AxisChartType) bar.getRange().get(tag); }

    private BC3AxisChartType(int ordinal) {
        super(ordinal);
    }

    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

public static final BC3AxisChartType DEFAULT = bar;

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

@Override
public Type getType() {
    return TYPE;
}

public static final Type TYPE = Sys.loadType(BC3AxisChartType.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
