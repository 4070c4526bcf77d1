package com.norderio.jsonToolkit.outbound.schema.subscription;

import javax.baja.sys.BComponentEvent;

/**
 * Receives the events that passed a subscription's filters.
 */
@FunctionalInterface
public interface SubscriptionEventHandler
{
  void handle(BComponentEvent event);
}
