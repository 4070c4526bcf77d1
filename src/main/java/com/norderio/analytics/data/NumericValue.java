/*
 * Holds one timestamped numeric sample as a primitive double with an integer status, so readers
 * and writers can use toNumeric and setValue(double) without boxing. Copies and the Object setter
 * turn any incoming value into a double, and equality treats NaN as equal to NaN.
 */
package com.norderio.analytics.data;

import javax.bajax.analytics.data.AnalyticNumeric;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * This is a specific {@link AnalyticValue} implementation that is
 * optimized for putting, storing and accessing numeric (a double
 * precision floating point number) values to avoid type casting
 * overhead. It implements the {@link AnalyticNumeric} interface
 * to provide a single method call to obtain, or set, the primitive value.
 */
public class NumericValue extends AbstractAnalyticValue implements AnalyticNumeric {
  /*---------------------------------------------------------------*/
  // Constructors
  /*---------------------------------------------------------------*/
  public NumericValue() { }

  public NumericValue(double value) { this.value = value; }

  public NumericValue(double value, int status) {
    this.value = value;
    this.status = status;
  }

  public NumericValue(long timestamp, double value, int status) {
    this.timestamp = timestamp;
    this.value = value;
    this.status = status;
  }

  /*---------------------------------------------------------------*/
  // AnalyticValue Implementation
  /*---------------------------------------------------------------*/

  public NumericValue addValue(AnalyticValue val) {
    // Adds the other value's numeric form; the timestamp and status stay unchanged.
    value += val.toNumeric();
    return this;
  }

  @Override
  public AnalyticValue copy(AnalyticValue val) {
    setTimestamp(val.getTimestamp());
    // Any source value is reduced to its numeric form, so copying a non-numeric value keeps only
    // that number.
    setValue(val.toNumeric());
    setStatus(val.getStatus());
    return this;
  }

  @Override
  public Object getValue() { return value; }

  @Override
  public int getValueType() { return 2; }

  @Override
  public boolean isValid() {
    // Valid only when the status is valid and the number is finite; NaN or either infinity fails.
    if (!Values.isValid(status)) return false;
    if (Double.isNaN(value)) return false;
    if (Double.isInfinite(value)) return false;

    return true;
  }

  @Override
  public AnalyticValue newCopy() {
    NumericValue ret = new NumericValue();
    return ret.copy(this);
  }

  public AnalyticNumeric set(double value, int status) {
    this.value = value;
    this.status = status;
    return this;
  }

  public AnalyticNumeric set(long timestamp, double value, int status) {
    this.timestamp = timestamp;
    this.value = value;
    this.status = status;
    return this;
  }

  @Override
  public AnalyticNumeric setValue(double arg) {
    this.value = arg;
    return this;
  }

  @Override
  public AnalyticValue setValue(Object arg) {
    // Arguments that are not numbers are converted through Values.getNumeric.
    this.value = Values.getNumeric(arg);
    return this;
  }

  /**
   * NaN counts as true because NaN != 0.
   */
  @Override
  public boolean toBoolean() { return value != 0; }

  /**
   * The cast truncates toward zero: 2.9 gives 2 and -2.9 gives -2.
   */
  @Override
  public int toEnum() { return (int) value; }

  @Override
  public double toNumeric() { return value; }

  @Override
  public String toString() {
    return (value + "");
  }

  @Override
  public boolean valueEquals(AnalyticValue val) {
    double d = val.toNumeric();
    // Plain == never matches NaN, so NaN is handled separately and equals only NaN.
    if (value == d)
      return true;
    else if (Double.isNaN(d))
      return Double.isNaN(value);
    else if (Double.isInfinite(d))
      return Double.isInfinite(value);
    return false;
  }

  /*---------------------------------------------------------------*/
  // Members
  /*---------------------------------------------------------------*/

  private double value = 0.0;
}
