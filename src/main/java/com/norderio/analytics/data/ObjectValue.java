package com.norderio.analytics.data;

import java.util.Objects;

import javax.bajax.analytics.data.AnalyticValue;

/**
 * This is a specific {@link AnalyticValue} implementation that uses a
 * "java.lang.Object" to store any value type. In addition, an
 * "int" is used to encapsulate the value status.
 */
public class ObjectValue extends AbstractAnalyticValue {
  /*---------------------------------------------------------------*/
  // Constructors
  /*---------------------------------------------------------------*/
  public ObjectValue() { }

  public ObjectValue(Object value) { this.value = value; }

  public ObjectValue(Object value, int status) {
    this.value = value;
    this.status = status;
  }

  public ObjectValue(long timestamp, Object value, int status) {
    this.timestamp = timestamp;
    this.value = value;
    this.status = status;
  }

  /*---------------------------------------------------------------*/
  // AnalyticValue Implementation
  /*---------------------------------------------------------------*/

  @Override
  public AnalyticValue copy(AnalyticValue val) {
    setTimestamp(val.getTimestamp());
    // Copies store the original value object, so its type is kept.
    setValue(val.getValue());
    setStatus(val.getStatus());
    return (this);
  }

  @Override
  public Object getValue() { return value; }

  @Override
  public int getValueType() { return 3; }

  @Override
  public AnalyticValue newCopy() {
    ObjectValue ret = new ObjectValue();
    return (ret.copy(this));
  }

  public AnalyticValue set(String value, int status) {
    this.value = value;
    this.status = status;
    return this;
  }

  public AnalyticValue set(long timestamp, Object value, int status) {
    this.timestamp = timestamp;
    this.value = value;
    this.status = status;
    return this;
  }

  @Override
  public AnalyticValue setValue(Object arg) {
    this.value = arg;
    return this;
  }

  @Override
  public boolean toBoolean() {
    // All conversions go through Values, so their results depend on the stored object's type.
    return Values.getBoolean(value);
  }

  @Override
  public int toEnum() {
    return Values.getEnum(value);
  }

  @Override
  public double toNumeric() {
    return Values.getNumeric(value);
  }

  @Override
  public String toString() {
    // A null value prints as "null".
    return String.valueOf(value);
  }

  @Override
  public boolean valueEquals(AnalyticValue val) {
    // A null value equals only a null value. equals also compares types, so the String "1.5" does not equal
    // the Double 1.5.
    return (Objects.equals(getValue(), val.getValue()));
  }

  /*---------------------------------------------------------------*/
  // Members
  /*---------------------------------------------------------------*/

  private Object value = null;
}
