package com.norderio.jsonToolkit.outbound.schema.subscription;

import com.norderio.jsonToolkit.outbound.schema.support.FilterResult;

import javax.baja.sys.BComponentEvent;

/**
 * One link of a subscription's filter chain.
 */
@FunctionalInterface
public interface SubscriptionEventFilter
{
  FilterResult test(BComponentEvent event);
}
