package com.norderio.analytics.aon;

import java.util.Iterator;

/**
 * Ordered list of Aobj values.
 */
public interface Alist
  extends Aobj
{
  public Aobj get(int index);

  public Alist add(boolean val);
  public Alist add(double val);
  public Alist add(int val);
  public Alist add(long val);
  public Alist add(String val);
  public Alist add(Aobj val);
  public Alist addList();
  public Amap addMap();
  public Alist addNull();

  public Aobj remove(int index);
  public Alist removeAll();
  public int size();
  public Iterator iterator();
}
