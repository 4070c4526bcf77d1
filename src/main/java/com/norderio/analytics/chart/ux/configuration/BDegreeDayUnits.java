package com.norderio.analytics.chart.ux.configuration;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BDegreeDayUnits specifies the units of degree day which a timeseries is being measured in
 *
 */
@NiagaraType
@NiagaraEnum(
  range = { 
    @Range(value = "degC", ordinal = 1),
    @Range(value = "degF", ordinal = 2) },
  defaultValue = "degF"
)
public final class BDegreeDayUnits extends BFrozenEnum {
  // Ordinals start at 1 to match the @Range entries, so no constant has ordinal 0.
  public static final int DEG_C = 1;
  public static final int DEG_F = 2;

  // Built after the int codes and before DEFAULT, which copies degF. Static fields initialize in
  // textual order, so declaring DEFAULT first would leave it null.
  public static final BDegreeDayUnits degC = new BDegreeDayUnits(DEG_C);
  public static final BDegreeDayUnits degF = new BDegreeDayUnits(DEG_F);

  /**
   * Java like factory by ordinal value, trys to find the proper constant or creates new.
   * @param ordinal
   * @return The register named extension if possible, if exists
   * if not existing ordinal value creates as anonymous constant
   */
  public static BDegreeDayUnits make(int ordinal) {return (BDegreeDayUnits) degC.getRange().get(ordinal, false); }
  // Looks up by tag, "degC" or "degF". Both make overloads use degC's range.
  public static BDegreeDayUnits make(String tag) { return (BDegreeDayUnits) degC.getRange().get(tag); }

  private BDegreeDayUnits(int ordinal) { super(ordinal); }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Constants
  ////////////////////////////////////////////////////////////////

  public static final BDegreeDayUnits DEFAULT = degF;

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDegreeDayUnits.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
