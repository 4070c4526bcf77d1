/*
 * The add methods return this list so calls chain, whereas addList and addMap return the newly
 * added child so it can be filled in place.
 */
package com.norderio.analytics.aon;

import java.util.Iterator;

/**
 * Ordered list of Aobj values.
 */
public interface Alist
  extends Aobj
{
  public Aobj get(int index);

  public Alist add(long val);
  public Alist add(String val);
  public Alist add(Aobj val);
  public Alist addList();
  public Amap addMap();

  public int size();
  public Iterator iterator();
}
