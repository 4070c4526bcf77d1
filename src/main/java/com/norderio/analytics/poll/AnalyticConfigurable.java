package com.norderio.analytics.poll;

/**
 * Work a poller runs periodically (through the analytic service's queue).
 */
public interface AnalyticConfigurable
  extends Runnable
{
  boolean getEnabled();

  /**
   * Recomputes the configuration state.
   */
  void updateConfig();

  /**
   * Polls once.
   */
  @Override
  void run();
}
