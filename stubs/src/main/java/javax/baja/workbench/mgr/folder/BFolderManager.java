// Stand-in for the host framework's javax.baja.workbench.mgr.folder.BFolderManager: only the members this project calls.
package javax.baja.workbench.mgr.folder;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrModel;

/** A manager view on a folder: a table of its child rows and sub-folders. */
public class BFolderManager extends BWidget
{
  /** Shows the given folder (test hook: the workbench loads it). */
  public void loadValue(BComponent folder) { current = folder; }

  BComponent getCurrent() { return current; }

  public MgrModel getModel()
  {
    if (model == null) model = makeModel();
    return model;
  }

  protected MgrModel makeModel() { return new FolderModel(this); }
  protected MgrController makeController() { return new FolderController(this); }

  private volatile BComponent current;
  private MgrModel model;

  public static final Type TYPE = Sys.loadType(BFolderManager.class);
  public Type getType() { return TYPE; }
}
