package com.norderio.jsonToolkit.outbound.schema.subscription;

import com.norderio.jsonToolkit.outbound.schema.BJsonSchemaBoundMember;
import com.norderio.jsonToolkit.outbound.schema.support.FilterResult;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaUtil;

import java.util.logging.Level;

import javax.baja.sys.BComponentEvent;

/**
 * A renamed slot of the target (or of a child, with depth) changes the member's keys or names, so the
 * rename event is propagated, before any slot filter could drop the new name.
 */
class ChildSlotRenamedFilter implements SubscriptionEventFilter
{
  ChildSlotRenamedFilter(BJsonSchemaBoundMember member)
  {
    this.member = member;
  }

  @Override
  public FilterResult test(BComponentEvent event)
  {
    if (event.getId() != BComponentEvent.PROPERTY_RENAMED)
    {
      return FilterResult.CONTINUE;
    }
    if (JsonSchemaUtil.logger.isLoggable(Level.FINE))
    {
      JsonSchemaUtil.logger.fine(String.format("%s - slot renamed to %s", member.getSchemaPath(), event.getSlotName()));
    }
    return FilterResult.PROPAGATE;
  }

  private final BJsonSchemaBoundMember member;
}
