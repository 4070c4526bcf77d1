package com.norderio.analytics.data;

import javax.baja.units.BUnit;

/**
 * Converts values between two units of the same dimension.
 */
public class UnitConverter
{
  /**
   * Returns null when there is nothing to convert: a null unit, the same unit, or units of
   * different dimensions.
   */
  public static UnitConverter make(BUnit from, BUnit to)
  {
    if (from == null || to == null || from.isNull() || to.isNull()) return null;
    if (from.equals(to)) return null;
    if (!from.isConvertible(to)) return null;
    return new UnitConverter(from, to);
  }

  private UnitConverter(BUnit from, BUnit to)
  {
    this.from = from;
    this.to = to;
  }

  public double convert(double value)
  {
    return from.convertTo(to, value);
  }

  private final BUnit from;
  private final BUnit to;
}
