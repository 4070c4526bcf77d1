/*
 * Frozen Niagara enum with three fixed values, both (0), start (1) and end (2), each built once as
 * a static constant and looked up by ordinal or by tag; DEFAULT is both.
 */
package com.norderio.analytics.algorithm;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Which end of a time range is shifted: both, only the start or only the end.
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range(value = "both", ordinal = 0),
    @Range(value = "start", ordinal = 1),
    @Range(value = "end", ordinal = 2)
  }
)
public final class BTimeRangePart
  extends BFrozenEnum
{
  private BTimeRangePart(int ordinal) { super(ordinal); }

  // Both lookups go through the range of the both constant, which covers all three constants, so
  // any valid ordinal or tag resolves to one of the shared instances built below.
  public static BTimeRangePart make(int ordinal) { return (BTimeRangePart)both.getRange().get(ordinal, false); }
  public static BTimeRangePart make(String tag) { return (BTimeRangePart)both.getRange().get(tag); }

  public static final BTimeRangePart both = new BTimeRangePart(0);
  public static final BTimeRangePart start = new BTimeRangePart(1);
  public static final BTimeRangePart end = new BTimeRangePart(2);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTimeRangePart.class);

  public static final BTimeRangePart DEFAULT = both;
}
