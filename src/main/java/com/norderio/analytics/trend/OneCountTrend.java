package com.norderio.analytics.trend;

import com.norderio.analytics.data.NumericValue;

import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * The OneCountTrend transforms a trend data 
 * from an analytic perspective.  The downstream
 * aggregations need to know that each value has 
 * a one count and not its original value count
 */
public class OneCountTrend extends AbstractTrendWrapper
{
  public OneCountTrend(AnalyticTrend trend)
  {
    super(trend);
  }

////////////////////////////////////////////////////////////////
// AbstractTrend
////////////////////////////////////////////////////////////////

  @Override
  protected AnalyticValue getNext()
  {
    // Timestamp and status are kept, but every value becomes 1.0, so a sum downstream counts
    // samples.
    if (!trend.hasNext()) return null;
    
    AnalyticValue tmp = trend.next();

    cache.setTimestamp(tmp.getTimestamp());
    cache.setStatus(tmp.getStatus());
    cache.setValue(1.0);

    // The same object is returned on every call, so callers must copy it before advancing.
    return cache;
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private NumericValue cache = new NumericValue();
}
