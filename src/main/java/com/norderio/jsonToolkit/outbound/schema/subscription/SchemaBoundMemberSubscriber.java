/*
 * Subscribes a schema-bound member to a component and forwards the events it cares about to a
 * handler. An event is forwarded only if its id is in a fixed set and the subscription's own test
 * accepts it. subscribeTo records the target on the subscription and subscribes at the
 * subscription's depth. After that, the base Subscriber calls subscribed, event and unsubscribed,
 * and each of these updates the schema's debug metrics.
 */
package com.norderio.jsonToolkit.outbound.schema.subscription;

import com.norderio.jsonToolkit.outbound.schema.BJsonSchema;
import com.norderio.jsonToolkit.outbound.schema.BJsonSchemaBoundMember;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.stream.Collectors;

import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BComponentEventMask;
import javax.baja.sys.Context;
import javax.baja.sys.Subscriber;

public class SchemaBoundMemberSubscriber extends Subscriber {
  private final BJsonSchema schema;
  private final BJsonSchemaBoundMember schemaBoundMember;
  private final Subscription subscription;
  private final SubscriptionEventHandler handler;

  public SchemaBoundMemberSubscriber(BJsonSchemaBoundMember schemaBoundMember, Subscription subscription, SubscriptionEventHandler handler) {
    this.schemaBoundMember = schemaBoundMember;
    this.subscription = subscription;
    this.handler = handler;
    this.schema = schemaBoundMember.getSchema();

    // Restricts delivery to the same event ids that event checks, so most unwanted events never
    // reach this subscriber.
    setMask(MASK);
  }

  /**
   * Subscribe to the target being monitored as specified in the subscription
   * @param target the component to subscribe to
   */
  public void subscribeTo(BComponent target) {
    subscription.addSubscriptionTarget(target);
    // The depth comes from the subscription; SubscriptionFactory sets it to 1 for folder-like
    // targets and 0 otherwise.
    subscribe(target, subscription.getDepth());

    JsonSchemaUtil.logger.fine(String.format("[%s] subscribing to [%s]",
            schemaBoundMember.getSchemaPath(), target.getSlotPath()));
  }

  @Override
  public void event(BComponentEvent event) {
    if (JsonSchemaUtil.logger.isLoggable(Level.FINE)) {
      JsonSchemaUtil.logger.fine(
              String.format("Json Schema [%s] Sub evt: [%s] src: [%s] slot: [%s] value: [%s]",
                      schema.getName(), event.getId(), event.getSourceComponent(), event.getSlot(), event.getValue()));
    }

    // The id check runs first, so subscription.test is skipped for ids outside the set. Both
    // outcomes are reported to the metrics through the boolean.
    boolean propagate = MONITORED_EVENTS.contains(event.getId()) && subscription.test(event);
    schema.getConfig().getDebug().getMetrics().subscriptionEvent(propagate);

    if (propagate) {
      handler.handle(event);
    }
  }

  @Override
  protected void subscribed(BComponent component, Context cx) {
    super.subscribed(component, cx);

    if (JsonSchemaUtil.logger.isLoggable(Level.FINE)) {
      JsonSchemaUtil.logger.fine(
              String.format("Json Schema [%s] subscribing to [%s]", schema.getName(), component.getSlotPath()));
    }

    // Counts one subscription per component; unsubscribed records the matching unsubscribe.
    schema.getConfig().getDebug().getMetrics().subscription();
  }

  @Override
  protected void unsubscribed(BComponent component, Context context) {
    if (JsonSchemaUtil.logger.isLoggable(Level.FINE)) {
      JsonSchemaUtil.logger.fine(
              String.format("Json Schema [%s] unsubscribing from [%s]", schema.getName(), component.getSlotPath()));
    }
    super.unsubscribed(component, context);

    schema.getConfig().getDebug().getMetrics().unsubscribeEvent();
  }

  // BComponentEvent ids handled by this subscriber
  private static final int[] MONITORED_EVENT_TYPES = {0, 1, 2, 3, 4, 13, 20};

  /**
   * The same ids as the array, boxed into a set for the lookup in event; the array itself feeds
   * the mask.
   */
  private static final Set<Integer> MONITORED_EVENTS = Collections.unmodifiableSet(
          new HashSet<>(Arrays.stream(MONITORED_EVENT_TYPES).boxed().collect(Collectors.toSet())));

  private static final BComponentEventMask MASK = BComponentEventMask.make(MONITORED_EVENT_TYPES);
}
