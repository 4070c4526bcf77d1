/*
 * Ordered list value of the AON tree, backed by an ArrayList. Each add goes through the shared
 * factory and stores a null as the null object, so get never returns a Java null. The add methods
 * return this for chaining, while addList and addMap return the new nested container. Two lists
 * are equal when their elements match pairwise in order.
 */
package com.norderio.analytics.aon;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Ordered list of Aobj values; a null value is stored as the null object.
 */
class _Alist
  extends _Aobj
  implements Alist
{
  public Aobj copy()
  {
    // Shallow copy, like _Amap: nested lists and maps are shared.
    _Alist ret = new _Alist();
    ret.list.addAll(list);
    return ret;
  }

  public boolean equals(Object o)
  {
    if (!(o instanceof Alist)) return false;
    Alist arg = (Alist)o;
    // Sizes are compared first, so the loop's arg.get(i) stays in range.
    if (arg.size() != list.size()) return false;
    for (int i = 0; i < list.size(); i++)
      if (!list.get(i).equals(arg.get(i))) return false;
    return true;
  }

  public int getTypeCode() { return LIST; }

  public boolean isList() { return true; }

  public Alist toList() { return this; }

  public String toString() { return aon(); }

////////////////////////////////////////////////////////////////
// Manipulation
////////////////////////////////////////////////////////////////

  public Aobj get(int index) { return (Aobj)list.get(index); }

  public Alist add(long val) { return add(FACTORY.make(val)); }
  public Alist add(String val) { return add(FACTORY.make(val)); }
  public Alist add(Aobj val) { list.add(val == null ? FACTORY.makeNull() : val); return this; }

  /**
   * Returns the new child rather than this, so add(1).addList().add("x") builds [1,["x"]].
   */
  public Alist addList()
  {
    Alist ret = FACTORY.makeList();
    add(ret);
    return ret;
  }

  public Amap addMap()
  {
    Amap ret = FACTORY.makeMap();
    add(ret);
    return ret;
  }

  public int size() { return list.size(); }

  public Iterator iterator() { return list.iterator(); }

  protected List list = new ArrayList();
}
