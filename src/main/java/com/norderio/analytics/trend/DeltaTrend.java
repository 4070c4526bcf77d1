package com.norderio.analytics.trend;

import com.norderio.analytics.data.NumericValue;
import com.norderio.analytics.data.Values;

import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * The DeltaTrend transforms a trend of numeric samples into
 * deltas between consecutive samples.
 */
public class DeltaTrend extends AbstractTrendWrapper
{
////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public DeltaTrend(AnalyticTrend trend)
  {
    super(trend);
    // The first sample only seeds the previous value and yields no delta, so the output has one
    // row fewer than the input.
    if (trend.hasNext())
    {
      AnalyticValue row = trend.next();
      lastTs = row.getTimestamp();
      lastVal = row.toNumeric();
      lastSts = row.getStatus();
    }
    leading = trend.getContext().getLeadingDeltas();
  }

////////////////////////////////////////////////////////////////
// AbstractTrend
////////////////////////////////////////////////////////////////

  @Override
  protected AnalyticValue getNext()
  {
    if (!trend.hasNext()) return null;

    AnalyticValue row = trend.next();
    // Status bits from both samples are ORed, so a flag on either side reaches the validity test.
    int sts = lastSts | row.getStatus();
    double cur = row.toNumeric();
    // Example: a previous value of 9990 and a current value of 5 give a delta of -9985. Since 5 <
    // 9985 this is taken as a rollover, and the delta becomes 5.
    double delta = cur - lastVal;

    // An invalid status, a zero reading or a non-finite delta counts as no change.
    if (!Values.isValid(sts) || cur == 0.0 || Double.isNaN(delta) || Double.isInfinite(delta))
      delta = 0.0;
    else if (delta < 0.0 && cur > 0.0 && cur < Math.abs(delta))  // rolled over to zero
        delta = cur;

    // Leading deltas are stamped with the previous sample's time,
    // trailing deltas with the current sample's time.
    if (leading)
    {
      cache.set(lastTs, delta, lastSts);
      lastTs = row.getTimestamp();
    }
    else
    {
      lastTs = row.getTimestamp();
      cache.set(lastTs, delta, lastSts);
    }
    lastSts = row.getStatus();
    lastVal = cur;

    // The same object is returned on every call, so callers must copy it before advancing.
    return cache;
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private NumericValue cache = new NumericValue();
  private long lastTs;
  private double lastVal;
  private int lastSts;
  private boolean leading = true;

}
