package com.norderio.analytics.chart.ux.type.c3;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BC3NoAxisChartType is for Charts with no X axis
 *
 */
@NiagaraEnum(
  range = { @Range(value = "pie", ordinal = 0), @Range(value = "bar", ordinal = 1) }
)
public final class BC3NoAxisChartType extends BFrozenEnum {

  // Ordinals match the @Range entries, pie 0 and bar 1. This bar is ordinal 1, unlike
  // BC3AxisChartType.bar at 0.
  public static final int PIE = 0;
  public static final int BAR = 1;

  // Must stay above DEFAULT, which copies pie, or DEFAULT would be null once the class is
  // initialized.
  public static final BC3NoAxisChartType pie = new BC3NoAxisChartType(PIE);
  public static final BC3NoAxisChartType bar = new BC3NoAxisChartType(BAR);

  /**
   * Java like factory by ordinal value, trys to find the proper constant or creates new.
   * @param ordinal
   * @return The register named extension if possible, if exists
   * if not existing ordinal value creates as anonymous constant
   */
  public static BC3NoAxisChartType make(int ordinal) { return (BC3NoAxisChartType) pie.getRange().get(ordinal, false); }
  // Both make overloads look up through pie's range. The tags are "pie" and "bar".
  public static BC3NoAxisChartType make(String tag) { return (BC3NoAxisChartType) pie.getRange().get(tag); }

  private BC3NoAxisChartType(int ordinal) { super(ordinal); }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Constants
  ////////////////////////////////////////////////////////////////

  public static final BC3NoAxisChartType DEFAULT = pie;

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BC3NoAxisChartType.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
