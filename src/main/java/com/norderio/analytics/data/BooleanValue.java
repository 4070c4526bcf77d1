/*
 * Carries a single boolean as an analytic value and takes its timestamp and status handling from
 * AbstractAnalyticValue. The enum and numeric views both map true to 1 and false to 0, and copy
 * reads any other analytic value through its boolean view.
 */
package com.norderio.analytics.data;

import javax.bajax.analytics.data.AnalyticBoolean;
import javax.bajax.analytics.data.AnalyticValue;

public class BooleanValue extends AbstractAnalyticValue
  implements AnalyticBoolean
{
  public BooleanValue()
  {
  }

  public BooleanValue(boolean value)
  {
    this.value = value;
  }

  public BooleanValue(boolean value, int status)
  {
    this.value = value;
    this.status = status;
  }

  public BooleanValue(long timestamp, boolean value, int status)
  {
    this.timestamp = timestamp;
    this.value = value;
    this.status = status;
  }

  public AnalyticBoolean andValue(boolean arg)
  {
    // andValue and orValue fold an argument into the stored value in place, like the status
    // combiners.
    value &= arg;
    return this;
  }

  @Override
  public AnalyticValue copy(AnalyticValue val)
  {
    setTimestamp(val.getTimestamp());
    setValue(val.toBoolean());
    setStatus(val.getStatus());
    return this;
  }

  @Override
  public Object getValue()
  {
    return value;
  }

  @Override
  public int getValueType()
  {
    return 0;
  }

  @Override
  public AnalyticValue newCopy()
  {
    BooleanValue ret = new BooleanValue();
    // The copy takes timestamp, value and status, so it equals this one under statusValueEquals.
    return ret.copy(this);
  }

  public AnalyticBoolean orValue(boolean arg)
  {
    value |= arg;
    return this;
  }

  @Override
  public AnalyticBoolean set(boolean value, int status)
  {
    this.value = value;
    this.status = status;
    return this;
  }

  @Override
  public AnalyticBoolean set(long timestamp, boolean value, int status)
  {
    this.timestamp = timestamp;
    this.value = value;
    this.status = status;
    return this;
  }

  @Override
  public AnalyticBoolean setValue(boolean arg)
  {
    value = arg;
    return this;
  }

  @Override
  public AnalyticValue setValue(Object arg)
  {
    value = Values.getBoolean(arg);
    return this;
  }

  @Override
  public boolean toBoolean()
  {
    return value;
  }

  @Override
  public int toEnum()
  {
    return value ? 1 : 0;
  }

  @Override
  public double toNumeric()
  {
    return value ? 1 : 0;
  }

  @Override
  public String toString()
  {
    return value ? "true" : "false";
  }

  @Override
  public boolean valueEquals(AnalyticValue val)
  {
    // Only boolean views are compared and status is ignored: a true value equals an EnumValue
    // holding 5, because 5 is nonzero.
    return val.toBoolean() == toBoolean();
  }

  private boolean value = false;
}
