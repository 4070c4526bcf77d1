/*
 * A null value that renders as null and converts to false or zero for every primitive type.
 */
package com.norderio.analytics.aon;

class _Anull
  extends _Aobj
{
  public Object clone() { return new _Anull(); }

  /**
   * Equal to any Aobj whose isNull() is true, whatever its class.
   */
  public boolean equals(Object o)
  {
    if (!(o instanceof Aobj)) return false;
    Aobj obj = (Aobj)o;
    return obj.isNull();
  }

  public int getTypeCode() { return 6; }

  public boolean isNull() { return true; }

  public String toString() { return "null"; }

////////////////////////////////////////////////////////////////
// Conversion
////////////////////////////////////////////////////////////////

  public boolean toBoolean() { return false; }

  public double toDouble() { return 0.0; }

  public float toFloat() { return 0.0f; }

  public int toInt() { return 0; }

  public long toLong() { return 0L; }

}
