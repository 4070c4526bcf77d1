/*
 * Frozen Niagara enum of seven time units, seconds (0) through years (6) in increasing size, each
 * built once as a static constant; make resolves an ordinal or a tag to one of those instances,
 * and DEFAULT is years.
 */
package com.norderio.analytics.algorithm;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The unit a time range is shifted by.
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range(value = "seconds", ordinal = 0),
    @Range(value = "minutes", ordinal = 1),
    @Range(value = "hours", ordinal = 2),
    @Range(value = "days", ordinal = 3),
    @Range(value = "weeks", ordinal = 4),
    @Range(value = "months", ordinal = 5),
    @Range(value = "years", ordinal = 6)
  }
)
public final class BTimeUnit
  extends BFrozenEnum
{
  private BTimeUnit(int ordinal) { super(ordinal); }

  // Lookups go through the range of the seconds constant, which spans ordinals 0 to 6: make(3)
  // returns the days constant and make("weeks") the weeks constant.
  public static BTimeUnit make(int ordinal) { return (BTimeUnit)seconds.getRange().get(ordinal, false); }
  public static BTimeUnit make(String tag) { return (BTimeUnit)seconds.getRange().get(tag); }

  public static final BTimeUnit seconds = new BTimeUnit(0);
  public static final BTimeUnit minutes = new BTimeUnit(1);
  public static final BTimeUnit hours = new BTimeUnit(2);
  public static final BTimeUnit days = new BTimeUnit(3);
  public static final BTimeUnit weeks = new BTimeUnit(4);
  public static final BTimeUnit months = new BTimeUnit(5);
  public static final BTimeUnit years = new BTimeUnit(6);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTimeUnit.class);

  // The default is the largest unit, years, not the first constant, seconds.
  public static final BTimeUnit DEFAULT = years;
}
