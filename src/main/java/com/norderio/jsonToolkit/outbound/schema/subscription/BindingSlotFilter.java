package com.norderio.jsonToolkit.outbound.schema.subscription;

import com.norderio.jsonToolkit.outbound.schema.support.FilterResult;

import javax.baja.naming.OrdTarget;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.Property;

/**
 * For a binding to a property: only events on the component's slot that holds the property continue.
 */
class BindingSlotFilter implements SubscriptionEventFilter
{
  BindingSlotFilter(OrdTarget ordTarget)
  {
    Property[] path = ordTarget.getPropertyPathInComponent();
    slotName = path == null || path.length == 0 ? null : path[0].getName();
  }

  @Override
  public FilterResult test(BComponentEvent event)
  {
    return slotName == null || slotName.equals(event.getSlotName()) ? FilterResult.CONTINUE : FilterResult.IGNORE;
  }

  private final String slotName;
}
