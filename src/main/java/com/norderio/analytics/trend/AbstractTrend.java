package com.norderio.analytics.trend;

import java.util.NoSuchElementException;

import javax.bajax.analytics.AnalyticConstants;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * Base of the trends: sub-classes return samples from getNext() (null at the end); hasNext()
 * reads one sample ahead.
 */
public abstract class AbstractTrend
  implements AnalyticTrend, AnalyticConstants
{
  public AbstractTrend()
  {
  }

  public AbstractTrend(AnalyticContext cx)
  {
    this.cx = cx;
  }

  /**
   * Returns the next sample, or null when there are no more.
   */
  protected abstract AnalyticValue getNext();

  @Override
  public boolean hasNext()
  {
    if (!fetched)
    {
      pending = getNext();
      fetched = true;
    }
    return pending != null;
  }

  @Override
  public AnalyticValue next()
  {
    if (!hasNext()) throw new NoSuchElementException();
    AnalyticValue ret = pending;
    pending = null;
    fetched = false;
    return ret;
  }

  @Override
  public AnalyticContext getContext()
  {
    return cx;
  }

  @Override
  public AnalyticTrend setContext(AnalyticContext cx)
  {
    this.cx = cx;
    return this;
  }

  @Override
  public void close()
  {
  }

  protected AnalyticContext cx;
  private AnalyticValue pending;
  private boolean fetched;
}
