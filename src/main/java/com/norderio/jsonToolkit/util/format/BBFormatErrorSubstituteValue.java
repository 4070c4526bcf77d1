package com.norderio.jsonToolkit.util.format;

import javax.baja.nre.annotations.Generated;
import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(range = {
        @Range("ignore"),
        @Range("keyOnly"),
        @Range("blank")
},
        defaultValue = "blank"
)
public final class BBFormatErrorSubstituteValue extends BFrozenEnum {

  /*+ ----------- BEGIN BAJA AUTO GENERATED CODE ----------- +*/

  @Generated
  public static final int IGNORE = 0;
  @Generated
  public static final int KEY_ONLY = 1;
  @Generated
  public static final int BLANK = 2;

  @Generated
  public static final BBFormatErrorSubstituteValue ignore = new BBFormatErrorSubstituteValue(IGNORE);
  @Generated
  public static final BBFormatErrorSubstituteValue keyOnly = new BBFormatErrorSubstituteValue(KEY_ONLY);
  @Generated
  public static final BBFormatErrorSubstituteValue blank = new BBFormatErrorSubstituteValue(BLANK);

  @Generated
  public static BBFormatErrorSubstituteValue make(int ordinal) {
    return (BBFormatErrorSubstituteValue) ignore.getRange().get(ordinal, false);
  }

  @Generated
  public static BBFormatErrorSubstituteValue make(String tag) {
    return (BBFormatErrorSubstituteValue) ignore.getRange().get(tag);
  }

  @Generated
  private BBFormatErrorSubstituteValue(int ordinal) {
    super(ordinal);
  }

  @Generated
  public static final BBFormatErrorSubstituteValue DEFAULT = blank;

  @Override
  @Generated
  public Type getType() { return TYPE; }
  @Generated
  public static final Type TYPE = Sys.loadType(BBFormatErrorSubstituteValue.class);

  /*+ ----------- END BAJA AUTO GENERATED CODE ----------- +*/


}
