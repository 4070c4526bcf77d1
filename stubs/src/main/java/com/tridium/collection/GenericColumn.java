// Stand-in for the host framework's com.tridium.collection.GenericColumn: only the members this project calls.
package com.tridium.collection;

import javax.baja.collection.Column;
import javax.baja.sys.BComplex;
import javax.baja.sys.BFacets;
import javax.baja.sys.Type;

/** A column whose cell is the row's property of the column's name (or, for an array row, its item at the column's index). */
public class GenericColumn implements Column
{
  public GenericColumn(String name, String displayName, Type type, int flags, BFacets facets)
  {
    this.name = name;
    this.facets = facets == null ? BFacets.NULL : facets;
  }

  public String getName() { return name; }
  public BFacets getFacets() { return facets; }

  /** The value of this column in a row. */
  public Object get(Object row)
  {
    if (row instanceof Object[]) { Object[] a = (Object[])row; return index < a.length ? a[index] : null; }
    if (row instanceof BComplex) return ((BComplex)row).get(name);
    return null;
  }

  public String toString() { return name; }

  private final String name;
  private final BFacets facets;
  int index;
}
