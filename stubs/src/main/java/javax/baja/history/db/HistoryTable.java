// Stand-in for the host framework's history time-query table (javax.baja.history.db): only what this project uses.
package javax.baja.history.db;

import com.tridium.collection.BGenericTable;
import com.tridium.collection.GenericColumn;
import com.tridium.collection.GenericColumnList;
import java.util.List;
import javax.baja.history.BHistoryRecord;
import javax.baja.history.BNumericTrendRecord;
import javax.baja.history.HistoryCursor;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The records of a time query, one row per record, one column per record property (timestamp,
 * trendFlags, status, value); the cursors' context facets carry the record before the start.
 */
public class HistoryTable extends BGenericTable<BHistoryRecord>
{
  HistoryTable(BLocalHistory history, List<BHistoryRecord> records, BHistoryRecord pre)
  {
    super(records, columns(history, records), new BasicContext((javax.baja.sys.Context)null, pre == null ? BFacets.NULL : BFacets.make(HistoryCursor.PRE_RECORD, pre)));
  }

  private static GenericColumnList columns(BLocalHistory h, List<BHistoryRecord> records)
  {
    BHistoryRecord proto = records.isEmpty() ? null : records.get(0);
    if (proto == null)
    {
      try
      {
        BObject o = Sys.getType(h.getConfig().getRecordType().encodeToString()).getInstance();
        if (o instanceof BHistoryRecord) proto = (BHistoryRecord)o;
      }
      catch (RuntimeException e) { /* unknown record type: fall back below */ }
      if (proto == null) proto = new BNumericTrendRecord();
    }
    Property[] props = proto.getPropertiesArray();
    GenericColumn[] cols = new GenericColumn[props.length];
    for (int i = 0; i < props.length; i++)
      cols[i] = new GenericColumn(props[i].getName(), proto.getDisplayName(props[i], null), props[i].getType(), 0, proto.getSlotFacets(props[i]));
    return new GenericColumnList(cols);
  }

  public static final Type TYPE = Sys.loadType(HistoryTable.class);
  public Type getType() { return TYPE; }
}
