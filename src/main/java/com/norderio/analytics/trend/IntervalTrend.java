package com.norderio.analytics.trend;

import java.util.TimeZone;

import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;
import javax.bajax.analytics.data.Combiner;
import javax.bajax.analytics.time.Interval;

/**
 * Rolls the samples of a trend up into one sample per interval bucket of the context, over the
 * context's time range, with the context's rollup. Buckets are aligned in the context's time zone
 * and stamped with their start; status bits of the samples are kept. Empty buckets are skipped,
 * except for change-of-value sources, whose last value carries into empty buckets (up to now).
 */
public class IntervalTrend
  extends AbstractTrendWrapper
{
  public IntervalTrend(AnalyticTrend src, AnalyticContext cx)
  {
    super(src);
    this.cx = cx;
    this.interval = cx.getInterval(true);
    this.tz = cx.getTimeZone();
    this.combiner = cx.getRollup(true).makeCombiner();
    this.start = cx.getStartTime();
    long end = cx.getEndTime();
    this.end = end < 0 ? Long.MAX_VALUE : end;
  }

  /**
   * Marks the source as change-of-value data.
   */
  public IntervalTrend setCov(boolean cov)
  {
    this.cov = cov;
    return this;
  }

  @Override
  protected AnalyticValue getNext()
  {
    if (bucket == Long.MIN_VALUE)
    {
      advance();
      if (start > 0) bucket = interval.getStart(start, tz);
      else if (pending != null) bucket = interval.getStart(pending.getTimestamp(), tz);
      else return null;
    }

    while (bucket < end)
    {
      long cur = bucket;
      long next = interval.getNext(cur, tz);
      bucket = next;
      combiner.reset();
      while (pending != null && pending.getTimestamp() < next)
      {
        if (pending.getTimestamp() >= cur && pending.getTimestamp() >= start) combiner.update(pending);
        last = pending;
        advance();
      }

      if (combiner.getCount() > 0) return combiner.getValue().setTimestamp(cur);

      if (cov && last != null)
      {
        if (cur > System.currentTimeMillis()) return null;
        return last.newCopy().setTimestamp(cur);
      }
      if (pending == null) return null;
      // skip the empty buckets up to the next sample
      long b = interval.getStart(pending.getTimestamp(), tz);
      if (b > bucket) bucket = b;
    }
    return null;
  }

  private void advance()
  {
    pending = trend.hasNext() ? trend.next().newCopy() : null;
  }

  private final Interval interval;
  private final TimeZone tz;
  private final Combiner combiner;
  private final long start;
  private final long end;
  private boolean cov;
  private long bucket = Long.MIN_VALUE;
  private AnalyticValue pending;
  private AnalyticValue last;
}
