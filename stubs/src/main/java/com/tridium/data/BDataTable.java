// Stand-in for the host framework's com.tridium.data.BDataTable: only the members this project calls.
package com.tridium.data;

import com.tridium.collection.BGenericTable;
import com.tridium.collection.GenericColumn;
import com.tridium.collection.GenericColumnList;
import java.util.ArrayList;
import java.util.List;
import javax.baja.data.BIDataValue;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A table built in steps: columns, then rows of values set in column order; each row is an Object[]. */
public class BDataTable extends BGenericTable<Object[]>
{
  public BDataTable() { super(new ArrayList<>(), new GenericColumnList(new GenericColumn[0]), Context.NULL); }

  public void addColumn(String name, String displayName, Type type, int flags, BFacets facets)
  {
    if (building) throw new IllegalStateException("columns after startRows");
    cols.add(new GenericColumn(name, displayName, type, flags, facets));
    columns = new GenericColumnList(cols.toArray(new GenericColumn[0]));
  }

  public void startRows() { building = true; }
  public void startRow() { row = new Object[cols.size()]; at = 0; }

  /** Sets the next cell of the current row. */
  public void set(BIDataValue value, BFacets facets)
  {
    if (row == null || at >= row.length) throw new IllegalStateException("no cell to set");
    row[at++] = value;
  }

  public void endRow() { rows.add(row); row = null; }
  public void endRows() { building = false; }

  private final List<GenericColumn> cols = new ArrayList<>();
  private boolean building;
  private Object[] row;
  private int at;

  public static final Type TYPE = Sys.loadType(BDataTable.class);
  public Type getType() { return TYPE; }
}
