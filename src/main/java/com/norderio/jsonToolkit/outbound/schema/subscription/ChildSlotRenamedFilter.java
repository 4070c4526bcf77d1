package com.norderio.jsonToolkit.outbound.schema.subscription;

import com.norderio.jsonToolkit.outbound.schema.BJsonSchemaBoundMember;
import com.norderio.jsonToolkit.outbound.schema.support.FilterResult;

import javax.baja.sys.BComponentEvent;

/**
 * A renamed slot of the target (or of a child, with depth) changes the member's keys or names, so the
 * rename event is propagated, before any slot filter could drop the new name.
 */
class ChildSlotRenamedFilter implements SubscriptionEventFilter
{
  ChildSlotRenamedFilter(BJsonSchemaBoundMember member)
  {
  }

  @Override
  public FilterResult test(BComponentEvent event)
  {
    return event.getId() == BComponentEvent.PROPERTY_RENAMED ? FilterResult.PROPAGATE : FilterResult.CONTINUE;
  }
}
