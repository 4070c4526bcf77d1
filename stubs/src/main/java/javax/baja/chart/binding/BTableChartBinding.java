// Stand-in for the host framework's javax.baja.chart.binding.BTableChartBinding: only the members this project calls.
package javax.baja.chart.binding;

import java.util.ArrayList;
import java.util.List;
import javax.baja.chart.BChart;
import javax.baja.chart.Series;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.gx.BBrush;
import javax.baja.gx.BPen;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.BDouble;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBinding;

/**
 * Binds its parent chart to a table: on start the ord is resolved and the chart's model re-synced, the series
 * being the cells of the columns named by the binding's xColumn / yColumn slots (else columns 0 / 1).
 */
public abstract class BTableChartBinding extends BBinding
{
  public void started()
  {
    super.started();
    BoundChartModel m = model();
    if (m == null) return;
    m.bindings.addIfAbsent(this);
    m.doSyncBindings();
  }

  public void stopped()
  {
    super.stopped();
    BoundChartModel m = model();
    if (m != null && m.bindings.remove(this)) m.doSyncBindings();
  }

  private BoundChartModel model()
  {
    return getParent() instanceof BChart && ((BChart)getParent()).getModel() instanceof BoundChartModel ? (BoundChartModel)((BChart)getParent()).getModel() : null;
  }

  /** The rows of the resolved table as (x, y), numbers as BDouble; null if the ord gave no table. */
  Series series()
  {
    OrdTarget t = getTarget();
    if (t == null || !(t.get() instanceof BITable)) return null;
    BITable<?> table = (BITable<?>)t.get();
    ColumnList cols = table.getColumns();
    Column x = column(cols, "xColumn", 0), y = column(cols, "yColumn", 1);
    List<BObject[]> rows = new ArrayList<>();
    try (TableCursor<?> c = table.cursor())
    {
      while (c.next()) rows.add(new BObject[] { cell(c.cell(x)), cell(c.cell(y)) });
    }
    return new Series()
    {
      public int getRowCount() { return rows.size(); }
      public BObject getValue(int row, int column) { return rows.get(row)[column]; }
      public BBrush getBrush() { return BBrush.DEFAULT; }
      public BPen getPen() { return null; }
    };
  }

  private Column column(ColumnList cols, String slot, int index)
  {
    BValue v = get(slot);
    Column named = v instanceof BColumnIdentifier ? cols.get(((BColumnIdentifier)v).name) : null;
    return named != null ? named : cols.get(index);
  }

  private static BObject cell(Object o)
  {
    if (o instanceof BNumber && !(o instanceof BDouble)) return BDouble.make(((BNumber)o).getDouble());
    if (o instanceof Number) return BDouble.make(((Number)o).doubleValue());
    return o instanceof BObject ? (BObject)o : null;
  }

  public static final Type TYPE = Sys.loadType(BTableChartBinding.class);
  public Type getType() { return TYPE; }
}
