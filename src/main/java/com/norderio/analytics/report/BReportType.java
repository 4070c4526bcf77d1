/*
 * Defines the seven report kinds as a frozen enum, each with an int ordinal constant and a shared
 * instance built from it. Lookups by ordinal or tag go through the range of spectrum, so they
 * return those same instances, and spectrum is the default reportType in BAnalyticReport and
 * BAnalyticReportParam.
 */
package com.norderio.analytics.report;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * List of available Report Type
 */
@NiagaraEnum(
  range = {
    @Range(value = "spectrum", ordinal = 0),
    @Range(value = "loadDuration", ordinal = 1),
    @Range(value = "averageProfile", ordinal = 2),
    @Range(value = "aggregation", ordinal = 3),
    @Range(value = "equipmentOperation", ordinal = 4),
    @Range(value = "ranking", ordinal = 5),
    @Range(value = "relativeContribution", ordinal = 6)
  })
public final class BReportType extends BFrozenEnum {
  // These ordinals mirror the @Range entries above, so RANKING = 5 pairs with the tag ranking.
  public static final int SPECTRUM = 0;
  public static final int LOAD_DURATION = 1;
  public static final int AVERAGE_PROFILE = 2;
  public static final int AGGREGATION = 3;
  public static final int EQUIPMENT_OPERATION = 4;
  public static final int RANKING = 5;
  public static final int RELATIVE_CONTRIBUTION = 6;

  public static final BReportType spectrum = new BReportType(SPECTRUM);
  public static final BReportType loadDuration = new BReportType(LOAD_DURATION);
  public static final BReportType averageProfile = new BReportType(AVERAGE_PROFILE);
  public static final BReportType aggregation = new BReportType(AGGREGATION);
  public static final BReportType equipmentOperation = new BReportType(EQUIPMENT_OPERATION);
  public static final BReportType ranking = new BReportType(RANKING);
  public static final BReportType relativeContribution = new BReportType(RELATIVE_CONTRIBUTION);

  // Any instance shares the same range, so spectrum serves as the entry point and make(5) returns
  // ranking.
  public static BReportType make(int ordinal) {
    return ((BReportType) (spectrum.getRange().get(ordinal, false)));
  }

  // Resolves by tag, so make("loadDuration") returns loadDuration.
  public static BReportType make(String tag) {
    return ((BReportType) (spectrum.getRange().get(tag)));
  }

  // Private, so the seven constants above are the only instances.
  private BReportType(int ordinal) {
    super(ordinal);
  }

  public static final BReportType DEFAULT = spectrum;

// region ------ Type ------

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BReportType.class);

// endregion ------ Type ------

  @Override
  public String getDisplayTag(Context context) {
    return super.getDisplayTag(context);
  }
}
