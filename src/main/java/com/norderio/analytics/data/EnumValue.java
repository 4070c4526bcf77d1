/*
 * Carries a single integer ordinal as an analytic value, with timestamp and status handled by
 * AbstractAnalyticValue. Any nonzero ordinal reads as true, and toNumeric widens the int to a
 * double.
 */
package com.norderio.analytics.data;

import javax.bajax.analytics.data.AnalyticEnum;
import javax.bajax.analytics.data.AnalyticValue;

public class EnumValue extends AbstractAnalyticValue
  implements AnalyticEnum
{
  public EnumValue()
  {
  }

  public EnumValue(int value)
  {
    this.value = value;
  }

  public EnumValue(int value, int status)
  {
    this.value = value;
    this.status = status;
  }

  public EnumValue(long timestamp, int value, int status)
  {
    this.timestamp = timestamp;
    this.value = value;
    this.status = status;
  }

  @Override
  public AnalyticValue copy(AnalyticValue val)
  {
    setTimestamp(val.getTimestamp());
    // Copying from another kind converts through its enum view, so copying a true BooleanValue
    // stores 1.
    setValue(val.toEnum());
    setStatus(val.getStatus());
    return this;
  }

  @Override
  public Object getValue()
  {
    // The int is returned boxed as an Integer.
    return value;
  }

  @Override
  public int getValueType()
  {
    return 1;
  }

  @Override
  public AnalyticValue newCopy()
  {
    EnumValue ret = new EnumValue();
      return ret.copy(this);
  }

  public AnalyticEnum set(int value, int status)
  {
    this.value = value;
    this.status = status;
    return this;
  }

  public AnalyticEnum set(long timestamp, int value, int status)
  {
    this.timestamp = timestamp;
    this.value = value;
    this.status = status;
    return this;
  }

  @Override
  public AnalyticEnum setValue(int arg)
  {
    value = arg;
    return this;
  }

  @Override
  public AnalyticValue setValue(Object arg)
  {
    value = Values.getEnum(arg);
    return this;
  }

  @Override
  public boolean toBoolean()
  {
    // Negative ordinals count as true too; for example -3 gives true and 0 gives false.
    return value != 0;
  }

  @Override
  public int toEnum()
  {
    return value;
  }

  @Override
  public double toNumeric()
  {
    return value;
  }

  @Override
  public String toString()
  {
    return value + "";
  }

  @Override
  public boolean valueEquals(AnalyticValue val)
  {
    // Equality uses the enum views and ignores status, so an EnumValue of 1 equals a true
    // BooleanValue.
    return val.toEnum() == toEnum();
  }

  private int value = 0;
}
