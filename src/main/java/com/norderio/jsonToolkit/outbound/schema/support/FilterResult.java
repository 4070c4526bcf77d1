package com.norderio.jsonToolkit.outbound.schema.support;

/**
 * Outcome of one subscription event filter: pass the event on at once, drop it, or ask the next filter.
 */
public enum FilterResult
{
  PROPAGATE,
  IGNORE,
  CONTINUE
}
