package com.norderio.analytics.aon;

/**
 * A value of the AON object model (a JSON-like tree): a boolean, number, string, null, list or
 * map. The conversions convert where they can and throw where they can't.
 */
public interface Aobj
  extends Cloneable
{
  /** Type codes, as returned by getTypeCode(). */
  public static final int BOOLEAN = 0;
  public static final int DOUBLE = 1;
  public static final int INT = 2;
  public static final int LIST = 3;
  public static final int LONG = 4;
  public static final int MAP = 5;
  public static final int NULL = 6;
  public static final int STRING = 7;

  /** A copy of a list or map (values shared); scalars are immutable and return themselves. */
  public Aobj copy();

  public int getTypeCode();

  public boolean isNull();
  public boolean isString();
  public boolean isList();

  public boolean toBoolean();
  public double toDouble();
  public int toInt();
  public long toLong();
  public Alist toList();
  public Amap toMap();

  /** The text of a scalar, the AON (JSON) text of a list or map. */
  public String toString();
}
