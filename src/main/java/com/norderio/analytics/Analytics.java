package com.norderio.analytics;

import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * The global hub for analytic services.
 *
 */
public class Analytics
{
  private Analytics()
  {
  }

  /**
   * Returns the current provider. A provider must first be registered with
   * {@link #setProvider(com.norderio.analytics.Analytics.Provider)} to be returned.
   */
  public static Provider getProvider()
  {
    // This is null until setProvider has been called.
    return provider;
  }

  /**
   * Returns the processed value for the argument context.
   */
  public static AnalyticValue getRollup(AnalyticContext cx)
  {
    // The static getters delegate directly, so each one throws NullPointerException when no
    // provider is registered.
    return provider.getRollup(cx);
  }

  /**
   * Returns the trend for the argument context.
   */
  public static AnalyticTrend getTrend(AnalyticContext cx)
  {
    return provider.getTrend(cx);
  }

  /**
   * Returns the value for the argument context.
   */
  public static AnalyticValue getValue(AnalyticContext cx)
  {
    return provider.getValue(cx);
  }

  /**
   * Sets the current calculation provider.
   */
  public static void setProvider(Provider p)
  {
    // This replaces any previous provider for the whole process and affects every later call to
    // the static getters.
    provider = p;
  }

  /**
   * A calculation provider of analytic data.
   */
  public interface Provider
  {
    /**
     * Calculates the roll-up for the argument context.
     */
    public AnalyticValue getRollup(AnalyticContext cx);

    /**
     * Calculates a trend for the argument context.
     */
    public AnalyticTrend getTrend(AnalyticContext cx);

    /**
     * Returns the value for the argument context.
     */
    public AnalyticValue getValue(AnalyticContext cx);
  }

  private static Provider provider;
}
