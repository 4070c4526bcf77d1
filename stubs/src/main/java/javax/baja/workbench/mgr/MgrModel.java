// Stand-in for the host framework's javax.baja.workbench.mgr.MgrModel: only the members this project calls.
package javax.baja.workbench.mgr;

import javax.baja.sys.BComponent;

/** What a manager shows: its columns and its rows (components). */
public class MgrModel
{
  public MgrColumn[] getColumns()
  {
    if (columns == null) columns = makeColumns();
    return columns;
  }

  protected MgrColumn[] makeColumns() { return new MgrColumn[] { new MgrColumn.Name() }; }

  public BComponent[] getRows() { return new BComponent[0]; }

  private MgrColumn[] columns;
}
