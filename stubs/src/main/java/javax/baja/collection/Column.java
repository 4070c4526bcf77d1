// Stand-in for the host framework's javax.baja.collection.Column: only the members this project calls.
package javax.baja.collection;

import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Type;

/** One column of a table. */
public interface Column
{
  String getName();
  String getDisplayName(Context cx);
  Type getType();
  int getFlags();
  BFacets getFacets();
}
