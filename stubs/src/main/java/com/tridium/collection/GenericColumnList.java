// Stand-in for the host framework's com.tridium.collection.GenericColumnList: only the members this project calls.
package com.tridium.collection;

import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;

/** A fixed list of GenericColumns. */
public class GenericColumnList implements ColumnList
{
  public GenericColumnList(GenericColumn[] columns)
  {
    this.columns = columns.clone();
    for (int i = 0; i < columns.length; i++) columns[i].index = i;
  }

  public int size() { return columns.length; }
  public Column get(int index) { return columns[index]; }
  public Column get(String name)
  {
    for (GenericColumn c : columns) if (c.getName().equals(name)) return c;
    return null;
  }
  public Column[] list() { return columns.clone(); }

  private final GenericColumn[] columns;
}
