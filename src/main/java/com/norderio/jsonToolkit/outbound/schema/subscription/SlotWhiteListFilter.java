package com.norderio.jsonToolkit.outbound.schema.subscription;

import com.norderio.jsonToolkit.outbound.schema.BJsonSchemaBoundMember;
import com.norderio.jsonToolkit.outbound.schema.support.FilterResult;

import java.util.List;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BObject;

/**
 * For a slots container that selects some slots: only events on an included slot continue. With depth,
 * an event from a child component counts as an event on the child's slot in the target.
 */
class SlotWhiteListFilter implements SubscriptionEventFilter
{
  SlotWhiteListFilter(BJsonSchemaBoundMember member, BObject target, boolean subscribedWithDepth)
  {
    this.member = member;
    this.target = target.isComplex() ? (BComplex) target : null;
    this.subscribedWithDepth = subscribedWithDepth;
  }

  @Override
  public FilterResult test(BComponentEvent event)
  {
    BComponent source = event.getSourceComponent();
    String slot = subscribedWithDepth && source != null && source != target && source.getParent() == target
      ? source.getName() : event.getSlotName();
    List<String> included = member.getPropertiesToIncludeInJson(target);
    return included == null || included.contains(slot) ? FilterResult.CONTINUE : FilterResult.IGNORE;
  }

  private final BJsonSchemaBoundMember member;
  private final BComplex target;
  private final boolean subscribedWithDepth;
}
