/*
 * String-keyed counterpart of Alist: typed getters read a key, put overloads store scalars,
 * values, throwables or nulls and return the map so calls chain, and putList and putMap return an
 * Alist or Amap instead of the map itself.
 */
package com.norderio.analytics.aon;

import java.util.Iterator;

/**
 * String-keyed map of Aobj values; iterator() yields the keys in insertion order.
 */
public interface Amap
  extends Aobj
{
  public Aobj get(String key);
  public boolean get(String key, boolean def);
  public String get(String key, String def);

  public String getString(String key);
  public Alist getList(String key);

  public Amap put(String key, boolean val);
  public Amap put(String key, long val);
  public Amap put(String key, String val);
  public Amap put(String key, Aobj val);
  public Amap put(String key, Throwable val);
  public Alist putList(String key);
  public Amap putMap(String key);
  public Amap putNull(String key);

  public Aobj remove(String key);
  public int size();
  public Iterator iterator();
}
