// Stand-in for the host framework's javax.baja.collection.BITable: only the members this project calls.
package javax.baja.collection;

import javax.baja.sys.BInterface;

/** A table of rows of T with named columns, read through a cursor. */
public interface BITable<T> extends BInterface
{
  TableCursor<T> cursor();
  ColumnList getColumns();
}
