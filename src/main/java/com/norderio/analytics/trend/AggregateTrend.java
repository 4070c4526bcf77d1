package com.norderio.analytics.trend;

import com.norderio.analytics.AnalyticContextWrapper;

import java.util.Collection;

import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;
import javax.bajax.analytics.data.Combiner;
import javax.bajax.analytics.time.Interval;

/**
 * Wraps multiple AnalyticTrend objects to aggregate by combining
 * the timestamp alignment for all of them.
 */
public class AggregateTrend extends AbstractTrend
{
////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  /**
   * Construct with list of trends.
   */
  public AggregateTrend(Collection<AnalyticTrend> trends)
  {
    // getContext reads trends[0], so the collection must hold at least one trend.
    this.trends = new AnalyticTrend[trends.size()];
    trends.toArray(this.trends);
    init();
  }

////////////////////////////////////////////////////////////////
// AbstractTrend
////////////////////////////////////////////////////////////////

  @Override
  public AnalyticContext getContext()
  {
    return trends[0].getContext();
  }

  @Override
  protected AnalyticValue getNext()
  {
    // Null once any trend runs out before all of them reach a common timestamp.
    if (findNextTs() == NULL_TS) return null;

    // Every entry in values now carries the same timestamp. combiner is only null when some trend
    // had no first value, and then findNextTs has already returned NULL_TS.
    combiner.reset();
    for (int i = 0, len = values.length; i < len; ++i)
      combiner.update(values[i]);
    return combiner.getValue();
  }

  // This code finds the earliest timestamp that all trends have in common.
  // Each trend is advanced past the previous timestamp and up to the latest
  // timestamp seen so far; whenever a later timestamp turns up, the pass is
  // repeated until all trends are aligned or one of them runs out.
  protected long findNextTs()
  {
    // last is the timestamp returned by the previous call, so a trend still sitting on it must be
    // advanced first.
    long last = timestamp;
    long latest = NULL_TS;
    boolean done = false;
    while(!done)
    {
      done = true;
      for (int i = 0, len = trends.length; i < len; ++i)
      {
        AnalyticValue val = values[i];
        if (val == null)
        {
          timestamp = NULL_TS;
          return NULL_TS;
        }
        long cur = val.getTimestamp();
        // The first trend's current timestamp seeds the target.
        if (latest == NULL_TS) latest = cur;

        AnalyticTrend trend = trends[i];
        // Advance while on the last returned timestamp or behind the target. Example: trends at
        // 10,20 and 15,20. Pass one sets latest to 10, then to 15. Pass two moves the first trend
        // to 20 and latest to 20, then moves the second trend to 20, and 20 is returned.
        for (;cur == last || cur < latest; cur = val.getTimestamp())
          if (trend.hasNext())
            values[i] = val = trend.next();
          else
          {
            timestamp = NULL_TS;
            return NULL_TS;
          }

        if (cur > latest)
        {
          latest = cur;
          // A raise by the first trend needs no extra pass, because every later trend is checked
          // against it in the same pass.
          if (i > 0) done = false;  // keep going!
        }
      }
    }
    // Stored so the next call moves every trend past it.
    timestamp = latest;
    return latest;
  }

  private void init()
  {
    int length = trends.length;
    values = new AnalyticValue[length];

    // The interval with the highest ordinal wins. A null interval is kept only if it comes first.
    Interval ivl = null;
    for (int i=0; i<length; i++)
    {
      AnalyticTrend trend = trends[i];
      Interval tivl = trend.getContext().getInterval(true);
      if (ivl == null)
        ivl = tivl;
      else if (tivl != null && tivl.getOrdinal() > ivl.getOrdinal())
        ivl = tivl;
    }

    if (!ivl.equals(getContext().getInterval(true)))
    {
      AnalyticContextWrapper cx = new AnalyticContextWrapper(getContext());
      cx.setInterval(ivl);
      setContext(cx);
    }

    for (int i=0; i<length; i++)
    {
      AnalyticTrend trend = trends[i];

      // A trend on another interval is wrapped in an IntervalTrend, so all trends step on the same
      // interval.
      if (!ivl.equals(trend.getContext().getInterval(true)))
      {
        AnalyticContextWrapper cx = new AnalyticContextWrapper(trend.getContext());
        cx.setInterval(ivl);
        trend = new IntervalTrend(trend, cx);
        trends[i] = trend;
      }

      // Primes each trend with its first value. A trend with no data leaves a null slot, which
      // makes getNext return null at once.
      if (trend.hasNext())
      {
        values[i] = trend.next();

        if (combiner == null)
          combiner = getContext().getAggregation(true).makeCombiner();
      }
    }
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private static final int NULL_TS = -1;

  private long timestamp = NULL_TS;
  private AnalyticTrend[] trends;
  private AnalyticValue[] values;
  private Combiner combiner;
}
