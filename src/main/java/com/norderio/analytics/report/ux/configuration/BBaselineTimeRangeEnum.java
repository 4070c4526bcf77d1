/*
 * A frozen enum of four baseline period choices with ordinals 0 to 3. DEFAULT is customPeriod.
 */
package com.norderio.analytics.report.ux.configuration;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraEnum(
  range =
  {
    @Range(ordinal=0, value="customPeriod"),
    @Range(ordinal=1, value="previousWeek"),
    @Range(ordinal=2, value="previousMonth"),
    @Range(ordinal=3, value="previousYear")
  }
)

public final class BBaselineTimeRangeEnum
  extends BFrozenEnum {

//region Range

  public static final int CUSTOM_PERIOD = 0;
  // These int values must match the @Range ordinals in the annotation.
  public static final int PREVIOUS_WEEK = 1;
  public static final int PREVIOUS_MONTH = 2;
  public static final int PREVIOUS_YEAR = 3;

  public static final BBaselineTimeRangeEnum customPeriod = new BBaselineTimeRangeEnum(CUSTOM_PERIOD);
  public static final BBaselineTimeRangeEnum previousWeek = new BBaselineTimeRangeEnum(PREVIOUS_WEEK);
  public static final BBaselineTimeRangeEnum previousMonth = new BBaselineTimeRangeEnum(PREVIOUS_MONTH);
  public static final BBaselineTimeRangeEnum previousYear = new BBaselineTimeRangeEnum(PREVIOUS_YEAR);

//endregion Range

  public static BBaselineTimeRangeEnum make(int ordinal) {
    // Looks up the constant through the range that every member shares, so make(2) returns the
    // same object as previousMonth.
    return (BBaselineTimeRangeEnum) customPeriod.getRange().get(ordinal, false);
  }

  public static BBaselineTimeRangeEnum make(String tag) {
    // Looks up by the tag names given in the annotation, so "previousYear" returns previousYear.
    return (BBaselineTimeRangeEnum) customPeriod.getRange().get(tag);
  }

  // The constructor is private, so the four static constants are the only instances.
  private BBaselineTimeRangeEnum(int ordinal) {
    super(ordinal);
  }

//region Constants

  public static final BBaselineTimeRangeEnum DEFAULT = customPeriod;

//endregion Constants

//region Type

  @Override
  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BBaselineTimeRangeEnum.class);

//endregion Type

}
