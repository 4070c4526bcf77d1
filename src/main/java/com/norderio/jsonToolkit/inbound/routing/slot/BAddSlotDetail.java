/*
 * Carries the name and value kind of a slot to add to a router. BJsonRouter's addSlot action takes
 * one of these, escapes slotName with SlotPath.escape and adds a dynamic property whose first
 * value comes from getSlotDefaultValue. make builds a filled-in instance in one call, and slotType
 * decides only which default value the new slot starts with.
 */
package com.norderio.jsonToolkit.inbound.routing.slot;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
  // slotName is stored as typed, for example "room temp", and is escaped only when the router adds
  // the slot, so a name that needs escaping ends up differently named on the router.
  @NiagaraProperty(
    name = "slotName",
    type = "String",
    defaultValue = "BString.DEFAULT"
  ),
  @NiagaraProperty(
    name = "slotType",
    type = "jsonToolkit:AddSlotTypeEnum",
    defaultValue = "BAddSlotTypeEnum.DEFAULT"
  )
})
public class BAddSlotDetail extends BStruct
{

////////////////////////////////////////////////////////////////
// Property "slotName"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code slotName} property.
   *
   * @see com.norderio.jsonToolkit.inbound.routing.slot.BAddSlotDetail#getSlotName
   * @see com.norderio.jsonToolkit.inbound.routing.slot.BAddSlotDetail#setSlotName
   */
  public static final Property slotName = newProperty(0, BString.DEFAULT, null);

  /**
   * Get the {@code slotName} property.
   *
   * @see com.norderio.jsonToolkit.inbound.routing.slot.BAddSlotDetail#slotName
   */
  public String getSlotName() { return getString(slotName); }

  /**
   * Set the {@code slotName} property.
   *
   * @see com.norderio.jsonToolkit.inbound.routing.slot.BAddSlotDetail#slotName
   */
  public void setSlotName(String v) { setString(slotName, v, null); }

////////////////////////////////////////////////////////////////
// Property "slotType"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code slotType} property.
   *
   * @see com.norderio.jsonToolkit.inbound.routing.slot.BAddSlotDetail#getSlotType
   * @see com.norderio.jsonToolkit.inbound.routing.slot.BAddSlotDetail#setSlotType
   */
  public static final Property slotType = newProperty(0, BAddSlotTypeEnum.DEFAULT, null);

  /**
   * Get the {@code slotType} property.
   *
   * @see com.norderio.jsonToolkit.inbound.routing.slot.BAddSlotDetail#slotType
   */
  public BAddSlotTypeEnum getSlotType() { return (BAddSlotTypeEnum)get(slotType); }

  /**
   * Set the {@code slotType} property.
   *
   * @see com.norderio.jsonToolkit.inbound.routing.slot.BAddSlotDetail#slotType
   */
  public void setSlotType(BAddSlotTypeEnum v) { set(slotType, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAddSlotDetail.class);

  // Builds a detail in one call, for code that adds slots without going through the action's
  // default parameter.
  public static BAddSlotDetail make(final String slotName, final BAddSlotTypeEnum type)
  {
    // A new instance starts with an empty name and the string type, and both are overwritten here.
    BAddSlotDetail addSlotDetail = new BAddSlotDetail();
    addSlotDetail.setSlotName(slotName);
    addSlotDetail.setSlotType(type);

    return addSlotDetail;
  }

  // Picks the initial value for the new slot from the slot type's ordinal. For example, slotType
  // num has ordinal 2 and gives BDouble.DEFAULT, so the added slot is numeric.
  public BSimple getSlotDefaultValue()
  {
    switch(getSlotType().getOrdinal())
    {
      case BAddSlotTypeEnum.BOOL:
        return BBoolean.DEFAULT;
      case BAddSlotTypeEnum.NUM:
        return BDouble.DEFAULT;
      // The string case and any ordinal without its own case both give BString.DEFAULT, so an
      // unmatched type still yields a string slot.
      case BAddSlotTypeEnum.STRING:
      default:
        return BString.DEFAULT;
    }
  }

}
