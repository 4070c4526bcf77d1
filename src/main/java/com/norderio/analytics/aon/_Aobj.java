package com.norderio.analytics.aon;

import java.io.StringWriter;

/**
 * Base of the Aobj kinds. Conversions default to parsing toString(), so a string holding
 * "12" or "true" converts; lists and maps convert to nothing but themselves.
 */
abstract class _Aobj
  implements Aobj
{
  public Aobj copy() { return this; }

  /** The minified AON (JSON) text of this value. */
  public String aon()
  {
    StringWriter out = new StringWriter();
    new AonWriter(out).setMinify(true).write(this);
    return out.toString();
  }

  /** Equal maps may differ in key order, so all maps share one hash. */
  public int hashCode() { return getTypeCode() == MAP ? MAP : toString().hashCode(); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public boolean isNull() { return false; }
  public boolean isString() { return false; }
  public boolean isList() { return false; }

////////////////////////////////////////////////////////////////
// Conversion
////////////////////////////////////////////////////////////////

  public boolean toBoolean()
  {
    String s = toString();
    if (s.equalsIgnoreCase("true")) return true;
    if (s.equalsIgnoreCase("false")) return false;
    throw new ClassCastException("Not a boolean: " + s);
  }

  public double toDouble() { return Double.parseDouble(toString().trim()); }

  public int toInt() { return (int)toLong(); }

  public long toLong()
  {
    String s = toString().trim();
    try { return Long.parseLong(s); }
    catch (NumberFormatException x) { return (long)Double.parseDouble(s); }
  }

  public Alist toList() { throw new ClassCastException("Not a list: " + this); }

  public Amap toMap() { throw new ClassCastException("Not a map: " + this); }

////////////////////////////////////////////////////////////////
// Factory
////////////////////////////////////////////////////////////////

  static final Factory FACTORY = new Factory();

  /** Makes the values of each kind; a null string makes the null value. */
  static class Factory
  {
    Aobj make(boolean val) { return val ? _Abool.TRUE : _Abool.FALSE; }
    Aobj make(double val) { return new _Anum(val); }
    Aobj make(int val) { return new _Anum(val); }
    Aobj make(long val) { return new _Anum(val); }
    Aobj make(String val) { return val == null ? NULL : new _Astr(val); }
    Aobj makeNull() { return NULL; }
    Alist makeList() { return new _Alist(); }
    Amap makeMap() { return new _Amap(); }

    private static final Aobj NULL = new _Anull();
  }
}
