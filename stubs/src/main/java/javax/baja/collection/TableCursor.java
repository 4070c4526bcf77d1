// Stand-in for the host framework's javax.baja.collection.TableCursor: only the members this project calls.
package javax.baja.collection;

import javax.baja.sys.Context;
import javax.baja.sys.Cursor;

/** A cursor over a table's rows: get() is the row, cell(column) a value in it. */
public interface TableCursor<T> extends Cursor<T>
{
  Object cell(Column column);
  Context getContext();
}
