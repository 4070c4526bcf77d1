/*
 * Holds the timestamp and status shared by every analytic value kind, and leaves the value itself
 * to subclasses through valueEquals and toString(). Each setter and status combiner changes this
 * object in place and returns it, so calls can be chained.
 */
package com.norderio.analytics.data;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.Context;
import javax.bajax.analytics.data.AnalyticValue;

public abstract class AbstractAnalyticValue implements AnalyticValue
{
  @Override
  public AnalyticValue andStatus(AnalyticValue arg)
  {
    // Status is combined bitwise, so only bits set in both values survive; orStatus keeps bits set
    // in either.
    status &= arg.getStatus();
    return this;
  }

  @Override
  public AnalyticValue copyStatus(AnalyticValue arg)
  {
    status = arg.getStatus();
    return this;
  }

  @Override
  public AnalyticValue copyTimestamp(AnalyticValue arg)
  {
    timestamp = arg.getTimestamp();
    return this;
  }

  @Override
  public int getStatus()
  {
    return status;
  }

  @Override
  public long getTimestamp()
  {
    return timestamp;
  }

  @Override
  public AnalyticValue orStatus(AnalyticValue arg)
  {
    status |= arg.getStatus();
    return this;
  }

  @Override
  public AnalyticValue setStatus(int arg)
  {
    status = arg;
    return this;
  }

  @Override
  public AnalyticValue setTimestamp(long arg)
  {
    timestamp = arg;
    return this;
  }

  @Override
  public boolean statusValueEquals(AnalyticValue arg)
  {
    // Status must match exactly before the subclass compares the values themselves.
    if (status != arg.getStatus())
    {
      return false;
    }
    return valueEquals(arg);
  }

  @Override
  public String toString(Context cx)
  {
    StringBuilder buf = new StringBuilder();
    // A timestamp of zero or below, which is the field default, prints no time prefix, leaving
    // just the value text and the status in braces.
    if (timestamp > 0)
    {
      buf.append(BAbsTime.make(timestamp).toString(cx));
      buf.append(' ');
    }
    buf.append(toString());
    buf.append(" {").append(Values.toString(status)).append('}');
    return buf.toString();
  }

  protected int status = 0;

  protected long timestamp = 0;
}
