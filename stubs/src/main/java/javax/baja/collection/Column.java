// Stand-in for the host framework's javax.baja.collection.Column: only the members this project calls.
package javax.baja.collection;

import javax.baja.sys.BFacets;

/** One column of a table. */
public interface Column
{
  String getName();
  BFacets getFacets();
}
