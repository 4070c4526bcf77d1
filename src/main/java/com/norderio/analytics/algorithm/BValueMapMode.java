package com.norderio.analytics.algorithm;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * What a value map does with an input value no entry maps: pass it through, give the default
 * entry's value, or mark it null (status 64; a trend skips it).
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range(value = "passThrough", ordinal = 0),
    @Range(value = "useDefault", ordinal = 1),
    @Range(value = "markNull", ordinal = 2)
  }
)
public final class BValueMapMode
  extends BFrozenEnum
{
  private BValueMapMode(int ordinal) { super(ordinal); }

  public static BValueMapMode make(int ordinal) { return (BValueMapMode)passThrough.getRange().get(ordinal, false); }
  public static BValueMapMode make(String tag) { return (BValueMapMode)passThrough.getRange().get(tag); }

  public static final BValueMapMode passThrough = new BValueMapMode(0);
  public static final BValueMapMode useDefault = new BValueMapMode(1);
  public static final BValueMapMode markNull = new BValueMapMode(2);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BValueMapMode.class);

  public static final BValueMapMode DEFAULT = passThrough;
}
