/*
 * Keeps track of which component each bound member resolved to for each base item, and keeps one
 * Subscriber on every component that has at least one recorded entry. register adds an entry and
 * subscribes the component when its first entry arrives. unsubscribe drops one member's entries
 * and unsubscribes any component left with none, and unregisterAndUnsubscribeAll drops everything.
 * The subscriber's events reach changed, which enqueues on the schema the bases of the entries
 * that match the event's slot. Every read and write of the table holds the instance lock, so the
 * event callback and the registration calls never see a half-updated map.
 */
package com.norderio.jsonToolkit.outbound.schema.relative;

import com.norderio.jsonToolkit.outbound.schema.BJsonSchemaBoundMember;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaUtil;

import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.baja.naming.OrdTarget;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BComponentEventMask;
import javax.baja.sys.Property;
import javax.baja.sys.Subscriber;

/**
 * Which component each bound member of a relative schema resolved to, for each base item. The
 * components are subscribed; a change on one of them enqueues the bases whose output used it.
 */
class SubscriptionTable
{
  SubscriptionTable(BRelativeJsonSchema schema)
  {
    this.schema = schema;
    // Only slot change, add, remove and rename events are delivered to changed.
    subscriber.setMask(BComponentEventMask.make(new int[] {BComponentEvent.PROPERTY_CHANGED,
      BComponentEvent.PROPERTY_ADDED, BComponentEvent.PROPERTY_REMOVED, BComponentEvent.PROPERTY_RENAMED}));
  }

  /**
   * Records that the member resolved to the target while the base was processed, and subscribes to
   * the target's component. Only events on the bound slot count for a property target.
   */
  synchronized void register(BJsonSchemaBoundMember member, OrdTarget target, BComplex base)
  {
    // While the schema is not running, nothing is recorded or subscribed.
    if (target == null || base == null || target.getComponent() == null || !schema.isRunning())
    {
      return;
    }
    BComponent component = target.getComponent();
    Property[] path = target.getPropertyPathInComponent();
    // The slot kept is the first property of the path, the component's own slot, because changed
    // compares it with the event's slot name; for a path out/value it is "out". A component target
    // keeps null, which matches every event.
    Entry entry = new Entry(member, base, path == null || path.length == 0 ? null : path[0].getName());
    Set<Entry> entries = table.computeIfAbsent(component, c -> new LinkedHashSet<>());
    // Subscribes only when a component's set goes from empty to one entry; re-registering an equal
    // entry makes add return false, so no second subscribe happens.
    if (entries.add(entry) && entries.size() == 1)
    {
      subscriber.subscribe(component, 0);
    }
  }

  /**
   * Forgets the member's targets and unsubscribes components no other member uses.
   */
  synchronized void unsubscribe(BJsonSchemaBoundMember member)
  {
    // Removing through the map's entry set drops the emptied sets in the same pass, and a
    // component is unsubscribed exactly when its last entry goes.
    table.entrySet().removeIf(e -> {
      // Members are compared by identity, as in Entry.equals.
      e.getValue().removeIf(entry -> entry.member == member);
      if (e.getValue().isEmpty())
      {
        subscriber.unsubscribe(e.getKey());
        return true;
      }
      return false;
    });
  }

  synchronized void unregisterAndUnsubscribeAll()
  {
    table.clear();
    subscriber.unsubscribeAll();
  }

  void toSpy(SpyWriter out)
  {
    out.startProps("Subscription Table");
    synchronized (this)
    {
      table.forEach((component, entries) -> {
        StringBuilder bases = new StringBuilder();
        entries.forEach(e -> bases.append(e.member.getName()).append(" @ ").append(JsonSchemaUtil.getSlotPath(e.base)).append("; "));
        out.prop(String.valueOf(component.getSlotPath()), bases.toString());
      });
    }
    out.endProps();
  }

  private synchronized void changed(BComponentEvent event)
  {
    // The table is an IdentityHashMap, so only the same component instance that was registered is
    // found.
    Set<Entry> entries = table.get(event.getSourceComponent());
    if (entries == null)
    {
      return;
    }
    for (Entry entry : entries)
    {
      if (entry.slot == null || entry.slot.equals(event.getSlotName()))
      {
        schema.enqueueBase(entry.base);
      }
    }
  }

  private static final class Entry
  {
    Entry(BJsonSchemaBoundMember member, BComplex base, String slot)
    {
      this.member = member;
      this.base = base;
      this.slot = slot;
    }

    @Override
    public boolean equals(Object o)
    {
      return o instanceof Entry && ((Entry) o).member == member && ((Entry) o).base == base
        && java.util.Objects.equals(((Entry) o).slot, slot);
    }

    @Override
    public int hashCode()
    {
      // The slot is left out of the hash; this stays consistent with equals, since equal entries
      // always share member and base.
      return System.identityHashCode(member) * 31 + System.identityHashCode(base);
    }

    final BJsonSchemaBoundMember member;
    final BComplex base;
    final String slot;
  }

  private final BRelativeJsonSchema schema;
  private final Map<BComponent, Set<Entry>> table = new IdentityHashMap<>();
  private final Subscriber subscriber = new Subscriber()
  {
    @Override
    public void event(BComponentEvent event)
    {
      changed(event);
    }
  };
}
