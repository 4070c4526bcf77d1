package com.norderio.jsonToolkit.outbound.schema.subscription;

import com.norderio.jsonToolkit.outbound.schema.BJsonSchemaBoundMember;
import com.norderio.jsonToolkit.outbound.schema.support.FilterResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;

/**
 * What a bound member subscribes to: the target components, the depth, the property path of the
 * binding inside the target component, and the filter chain its events go through.
 */
public class Subscription
{
  public Subscription(Property[] pathInComponent, int depth)
  {
    this.path = pathInComponent == null ? new Property[0] : pathInComponent;
    this.depth = depth;
  }

  /**
   * Appends a filter to the chain; a null filter is ignored.
   */
  public Subscription withFilter(SubscriptionEventFilter filter)
  {
    if (filter != null)
    {
      filters.add(filter);
    }
    return this;
  }

  public void addSubscriptionTarget(BComponent target)
  {
    targets.add(target);
  }

  public int getDepth()
  {
    return depth;
  }

  /**
   * Runs the filters in order: the first PROPAGATE passes the event, the first IGNORE drops it, and
   * an event that every filter continues passes.
   */
  public boolean test(BComponentEvent event)
  {
    for (SubscriptionEventFilter filter : filters)
    {
      FilterResult result = filter.test(event);
      if (result == FilterResult.PROPAGATE) { return true; }
      if (result == FilterResult.IGNORE) { return false; }
    }
    return true;
  }

  /**
   * @return the current value at the binding path of the subscribed target the event came from (the
   *         event's source, or its parent for a child event of a subscription with depth), or null
   */
  public BValue getLiveBindingValue(BJsonSchemaBoundMember member, BComponentEvent event)
  {
    BComponent source = event.getSourceComponent();
    BObject value = source;
    for (BComponent target : targets)
    {
      if (target == source || (depth > 0 && source != null && source.getParent() == target))
      {
        value = target;
        break;
      }
    }
    for (int i = 0; i < path.length && value != null; i++)
    {
      value = value.isComplex() ? ((BComplex) value).get(path[i]) : null;
    }
    return value instanceof BValue ? (BValue) value : null;
  }

  private final Property[] path;
  private final int depth;
  private final List<SubscriptionEventFilter> filters = new CopyOnWriteArrayList<>();
  private final List<BComponent> targets = new CopyOnWriteArrayList<>();
}
