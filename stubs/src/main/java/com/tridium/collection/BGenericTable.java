// Stand-in for the host framework's com.tridium.collection.BGenericTable: only the members this project calls.
package com.tridium.collection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A table over rows held in memory; cells come from the columns (GenericColumn.get(row)). */
public class BGenericTable<T> extends BObject implements BITable<T>
{
  public BGenericTable(T[] rows, ColumnList columns) { this(Arrays.asList(rows), columns, Context.NULL); }

  /** Rows, columns and the context the cursors report. */
  public BGenericTable(List<T> rows, ColumnList columns, Context cx)
  {
    this.rows = new ArrayList<>(rows);
    this.columns = columns;
    this.cx = cx == null ? Context.NULL : cx;
  }

  public ColumnList getColumns() { return columns; }

  public TableCursor<T> cursor()
  {
    List<T> snapshot = new ArrayList<>(rows);
    return new TableCursor<T>()
    {
      int at = -1;
      public boolean next() { return ++at < snapshot.size(); }
      public T get() { return snapshot.get(at); }
      public Object cell(Column c) { return c instanceof GenericColumn ? ((GenericColumn)c).get(get()) : null; }
      public Context getContext() { return cx; }
    };
  }

  public String toString(Context cx) { return "table of " + rows.size() + " rows"; }
  public String toString() { return toString(null); }

  protected final List<T> rows;
  protected ColumnList columns;
  private final Context cx;

  public static final Type TYPE = Sys.loadType(BGenericTable.class);
  public Type getType() { return TYPE; }
}
