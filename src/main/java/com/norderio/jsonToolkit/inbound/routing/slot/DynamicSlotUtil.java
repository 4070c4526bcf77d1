/*
 * Default methods that let a BJsonInbound subclass reset its dynamic properties to their defaults,
 * one at a time or all together, and flag newly added value slots. BJsonRouter resets them all on
 * start and flags slots as they are added.
 */
package com.norderio.jsonToolkit.inbound.routing.slot;

import com.norderio.jsonToolkit.inbound.BJsonInbound;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BNumber;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Type;

public interface DynamicSlotUtil
{
  default void resetDynamicProperties(BJsonInbound target)
  {
    for(Property p : target.getDynamicPropertiesArray())
    {
      resetDynamicProperty(target, p);
    }
  }

  default void resetDynamicProperty(BJsonInbound target, Property property)
  {
    target.set(property, property.getDefaultValue());
  }

  default void readOnlySummaryOnAdd(BJsonInbound target, Property property)
  {
    Type t = property.getType();
    // Only dynamic string, boolean or numeric slots are made read only and summary
    if(property.isDynamic() && (BString.TYPE.is(t) || BBoolean.TYPE.is(t) || target.get(property) instanceof BNumber))
    {
      int CHILD_FLAGS = 9;
      int flags = target.getFlags(property);
      // The whole flag mask is compared and replaced, so any other flags on the slot are dropped,
      // not merged. The value matches the flags BJsonRouter gives to learnt slots.
      if(flags != CHILD_FLAGS)
      {
        target.setFlags(property, CHILD_FLAGS);
      }
    }
  }
}
