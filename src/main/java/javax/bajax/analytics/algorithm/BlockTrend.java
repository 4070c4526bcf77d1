package javax.bajax.analytics.algorithm;

import com.norderio.analytics.algorithm.AlgorithmBlock;
import com.norderio.analytics.trend.AbstractTrend;
import com.norderio.analytics.trend.EmptyTrend;

import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * The trend of a block: walks the trends of the block's inputs on the timestamps they have in
 * common. An input without a trend gives its single value (or the block's default for an
 * unconnected input) at every step; with no trend at all there is one step.
 */
public abstract class BlockTrend
  extends AbstractTrend
{
  public BlockTrend(AlgorithmBlock block, AnalyticContext cx)
  {
    super(cx);
    int n = block.getInputCount();
    trends = new AnalyticTrend[n];
    values = new AnalyticValue[n];
    for (int i = 0; i < n; ++i)
    {
      AlgorithmBlock in = block.getInput(i);
      if (in != null && in.hasTrend(cx))
      {
        trends[i] = in.getTrend(cx);
        if (trends[i] == null) trends[i] = new EmptyTrend(cx);
        hasTrends = true;
      }
      else
        values[i] = in != null ? in.getValue(cx) : block.getInputDefault(i, cx);
    }
  }

  /**
   * Moves every input to the next timestamp they all have; false when an input trend runs out.
   */
  protected boolean advance()
  {
    if (!hasTrends)
    {
      if (timestamp != NULL_TS) return false;
      timestamp = 0L;
      return true;
    }
    long latest = NULL_TS;
    boolean aligned = false;
    while (!aligned)
    {
      aligned = true;
      for (int i = 0; i < trends.length; ++i)
      {
        if (trends[i] == null) continue;
        AnalyticValue val = values[i];
        // past the last common timestamp, then up to the latest one seen
        while (val == null || (timestamp != NULL_TS && val.getTimestamp() <= timestamp) || val.getTimestamp() < latest)
        {
          if (!trends[i].hasNext()) return false;
          values[i] = val = trends[i].next();
        }
        if (val.getTimestamp() > latest)
        {
          // a later timestamp than earlier inputs sit on: another pass
          if (latest != NULL_TS) aligned = false;
          latest = val.getTimestamp();
        }
      }
    }
    timestamp = latest;
    for (int i = 0; i < trends.length; ++i)
      if (trends[i] == null && values[i] != null) values[i].setTimestamp(latest);
    return true;
  }

  /**
   * The current sample of input idx.
   */
  protected AnalyticValue getValue(int idx)
  {
    return values[idx];
  }

  @Override
  protected abstract AnalyticValue getNext();

  @Override
  public void close()
  {
    for (AnalyticTrend t : trends)
      if (t != null) t.close();
  }

  private static final long NULL_TS = Long.MIN_VALUE;

  private final AnalyticTrend[] trends;
  private final AnalyticValue[] values;
  private boolean hasTrends;
  private long timestamp = NULL_TS;
}
