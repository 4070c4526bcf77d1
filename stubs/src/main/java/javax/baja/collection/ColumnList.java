// Stand-in for the host framework's javax.baja.collection.ColumnList: only the members this project calls.
package javax.baja.collection;

/** The columns of a table, by index or name (null when there is no such name). */
public interface ColumnList
{
  int size();
  Column get(int index);
  Column get(String name);
  Column[] list();
}
