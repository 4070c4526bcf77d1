package com.norderio.analytics.aon;

class _Abool
  extends _Aobj
{
  static final _Abool TRUE = new _Abool(true);
  static final _Abool FALSE = new _Abool(false);

  // TRUE and FALSE are the only instances, so equality is identity: the string "true" is not equal.
  private _Abool(boolean val) { value = val; }

  public int getTypeCode() { return BOOLEAN; }

  public boolean toBoolean() { return value; }

  public double toDouble() { return value ? 1 : 0; }

  public long toLong() { return value ? 1 : 0; }

  public String toString() { return String.valueOf(value); }

  private final boolean value;
}
