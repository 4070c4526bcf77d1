package com.norderio.analytics.aon;

/**
 * A number: a double, an int or a long, as made; the kind decides the type code and the text.
 */
class _Anum
  extends _Aobj
{
  _Anum(double val) { dval = val; lval = (long)val; code = DOUBLE; }
  _Anum(int val) { dval = val; lval = val; code = INT; }
  _Anum(long val) { dval = val; lval = val; code = LONG; }

  public boolean equals(Object o)
  {
    // Numbers of any kind compare by value: 2 equals 2.0.
    if (!(o instanceof Aobj)) return false;
    int c = ((Aobj)o).getTypeCode();
    if (c != DOUBLE && c != INT && c != LONG) return false;
    if (code != DOUBLE && c != DOUBLE) return lval == ((Aobj)o).toLong();
    return Double.compare(dval, ((Aobj)o).toDouble()) == 0;
  }

  public int hashCode() { return Double.hashCode(dval); }

  public int getTypeCode() { return code; }

  public boolean toBoolean() { return dval != 0; }

  public double toDouble() { return dval; }

  public long toLong() { return lval; }

  public String toString() { return code == DOUBLE ? String.valueOf(dval) : String.valueOf(lval); }

  private final double dval;
  private final long lval;
  private final int code;
}
