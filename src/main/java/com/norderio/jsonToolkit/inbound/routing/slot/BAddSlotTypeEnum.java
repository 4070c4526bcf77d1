/*
 * A frozen enum of three slot kinds (string, bool, num) that BAddSlotDetail uses to choose a new
 * slot's default value. It also has a static check for whether a property's type is one of the
 * value kinds a router writes, including their status forms.
 */
package com.norderio.jsonToolkit.inbound.routing.slot;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.BNumber;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(
  range = {
    @Range("string"),
    @Range("bool"),
    @Range("num")
  },
  defaultValue = "string"
)
public final class BAddSlotTypeEnum
  extends BFrozenEnum
{

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public static BAddSlotTypeEnum make(int ordinal)
  {
    // Looks the ordinal up in the enum's range, reached through the string constant.
    return (BAddSlotTypeEnum)string.getRange().get(ordinal, false);
  }

  public static BAddSlotTypeEnum make(String tag)
  {
    // Looks the constant up by its tag, such as "num".
    return (BAddSlotTypeEnum)string.getRange().get(tag);
  }

  private BAddSlotTypeEnum(int ordinal)
  {
    super(ordinal);
  }

  // These ordinals follow the order of the @Range tags and are the case labels in
  // BAddSlotDetail.getSlotDefaultValue, so reordering either side changes which default a slot
  // gets.
  public static final int STRING = 0;
  public static final int BOOL = 1;
  public static final int NUM = 2;

  public static final BAddSlotTypeEnum string = new BAddSlotTypeEnum(STRING);
  public static final BAddSlotTypeEnum bool = new BAddSlotTypeEnum(BOOL);
  public static final BAddSlotTypeEnum num = new BAddSlotTypeEnum(NUM);

  // With string as the default, a fresh BAddSlotDetail adds a string slot unless its type is
  // changed.
  public static final BAddSlotTypeEnum DEFAULT = BAddSlotTypeEnum.string;

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAddSlotTypeEnum.class);


  /**
   * True for the slot value types a router writes: string, boolean, number and their status values.
   */
  public static boolean isSupportedType(Property property)
  {
    // Each test uses is(), so subtypes pass as well, for example a property typed BDouble passes
    // the BNumber test.
    Type t = property.getType();
    return t.is(BString.TYPE) || t.is(BBoolean.TYPE) || t.is(BNumber.TYPE)
      || t.is(BStatusString.TYPE) || t.is(BStatusBoolean.TYPE) || t.is(BStatusNumeric.TYPE);
  }
}
