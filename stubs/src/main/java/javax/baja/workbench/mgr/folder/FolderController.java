// Stand-in for the host framework's javax.baja.workbench.mgr.folder.FolderController: only the members this project calls.
package javax.baja.workbench.mgr.folder;

import javax.baja.sys.BComponent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.workbench.mgr.BMgrTable;
import javax.baja.workbench.mgr.MgrController;

/** A double-click on a sub-folder row opens that folder in the manager. */
public class FolderController extends MgrController
{
  public FolderController(BFolderManager manager) { this.manager = manager; }

  public void cellDoubleClicked(BMgrTable table, BMouseEvent event, int row, int col)
  {
    BComponent c = table.getComponentAt(row);
    if (manager.getModel() instanceof FolderModel && c.getType().is(((FolderModel)manager.getModel()).getFolderType())) manager.loadValue(c);
  }

  final BFolderManager manager;
}
