// Stand-in for the host framework's javax.baja.workbench.mgr.BMgrTable: only the members this project calls.
package javax.baja.workbench.mgr;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/** The table of a manager: one row per model row, one column per model column. */
public class BMgrTable extends BWidget
{
  public BMgrTable(MgrModel model) { this.model = model; }

  public MgrColumn columnIndexToMgrColumn(int col) { return model.getColumns()[col]; }

  public BComponent getComponentAt(int row) { return model.getRows()[row]; }

  private final MgrModel model;

  public static final Type TYPE = Sys.loadType(BMgrTable.class);
  public Type getType() { return TYPE; }
}
