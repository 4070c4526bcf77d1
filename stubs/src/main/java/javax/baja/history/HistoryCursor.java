// Stand-in for the host framework's javax.baja.history.HistoryCursor: only the members this project calls.
package javax.baja.history;

import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Cursor;

/** A cursor over history records. A time query's cursor context carries the record before its start. */
public interface HistoryCursor<T> extends Cursor<T>
{
  /** Facet key of the record before the start of a time query. */
  String PRE_RECORD = "preRecord";

  /** The record before the query start, from a cursor's context facets. */
  static BHistoryRecord extractPreRecord(Object o)
  {
    if (!(o instanceof BFacets)) return null;
    BObject r = ((BFacets)o).get(PRE_RECORD);
    return r instanceof BHistoryRecord ? (BHistoryRecord)r : null;
  }
}
