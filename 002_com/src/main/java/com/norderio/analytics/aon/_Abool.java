package com.norderio.analytics.aon;

class _Abool
  extends _Aobj
{
  static final _Abool TRUE = new _Abool(true);
  static final _Abool FALSE = new _Abool(false);

  private _Abool(boolean val) { value = val; }

  public boolean equals(Object o)
  {
    // Only booleans compare equal; the string "true" does not.
    return o instanceof Aobj && ((Aobj)o).getTypeCode() == BOOLEAN && ((Aobj)o).toBoolean() == value;
  }

  public int getTypeCode() { return BOOLEAN; }

  public boolean toBoolean() { return value; }

  public double toDouble() { return value ? 1 : 0; }

  public long toLong() { return value ? 1 : 0; }

  public String toString() { return String.valueOf(value); }

  private final boolean value;
}
