/*
 * Wraps a non-null string as a value whose text form is that string.
 */
package com.norderio.analytics.aon;

class _Astr
  extends _Aobj
{
  protected _Astr(String val)
  {
    if (val == null) throw new NullPointerException("Null not allowed");
    value = val;
  }

  public Object clone() { return new _Astr(value); }

  /**
   * Equal to any Aobj that reports isString() and whose toString() matches exactly.
   */
  public boolean equals(Object o)
  {
    if (!(o instanceof Aobj)) return false;
    Aobj obj = (Aobj)o;
    if (!obj.isString()) return false;
    return obj.toString().equals(value);
  }

  public int getTypeCode() { return 7; }
  
  public boolean isString() { return true; }

  public String toString() { return value; }
  
  private String value;
}
