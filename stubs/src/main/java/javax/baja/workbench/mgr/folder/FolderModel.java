// Stand-in for the host framework's javax.baja.workbench.mgr.folder.FolderModel: only the members this project calls.
package javax.baja.workbench.mgr.folder;

import java.util.Arrays;
import javax.baja.sys.BComponent;
import javax.baja.util.BFolder;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;

/** Rows are the folder's children of the folder type or of one of the new-row types. */
public class FolderModel extends MgrModel
{
  public FolderModel(BFolderManager manager) { this.manager = manager; }

  public Type getFolderType() { return BFolder.TYPE; }

  public MgrTypeInfo[] getNewTypes() { return new MgrTypeInfo[0]; }

  public BComponent[] getRows()
  {
    BComponent c = manager.getCurrent();
    if (c == null) return new BComponent[0];
    return Arrays.stream(c.getChildComponents()).filter(k -> k.getType().is(getFolderType())
      || Arrays.stream(getNewTypes()).anyMatch(t -> k.getType().is(t.getType()))).toArray(BComponent[]::new);
  }

  final BFolderManager manager;
}
