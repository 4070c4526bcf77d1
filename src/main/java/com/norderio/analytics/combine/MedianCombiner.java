package com.norderio.analytics.combine;

import com.norderio.analytics.data.NumericValue;

import java.util.Arrays;

import javax.bajax.analytics.AnalyticConstants;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * MedianCombiner combines numeric analytics by computing their median: the middle value once
 * sorted, or the mean of the two middle values for an even count.
 */
public final class MedianCombiner
  extends AbstractCombiner
{
  public MedianCombiner()
  {
    super(TYPE);
    reset();
  }

  public AnalyticValue getValue()
  {
    int n = getCount();
    if (n > 0)
    {
      double[] sorted = Arrays.copyOf(values, n);
      Arrays.sort(sorted);
      analytic.setValue((n % 2 == 1) ? sorted[n / 2] : (sorted[n / 2 - 1] + sorted[n / 2]) / 2.0);
    }
    return analytic;
  }

  protected void doReset()
  {
    analytic.set(0L, 0.0, AnalyticConstants.STATUS_NULL);
  }

  protected boolean doUpdate(AnalyticValue arg)
  {
    int n = getCount();
    if (n == values.length) values = Arrays.copyOf(values, n * 2);
    values[n] = arg.toNumeric();
    // The status of the first input replaces the reset status; later ones are OR-ed in.
    if (n == 0) analytic.copyStatus(arg);
    else analytic.orStatus(arg);
    analytic.copyTimestamp(arg);
    return true;
  }

  private NumericValue analytic = new NumericValue();
  private double[] values = new double[16];

  private static final int TYPE = 6;
}
