// Stand-in for the host framework's javax.baja.file.BDirectory: only the members this project calls.
package javax.baja.file;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A folder of a file space. */
public class BDirectory extends BAbstractFile
{
  public BDirectory(BFileSpace space, FilePath path) { super(space, path); }

  public static final Type TYPE = Sys.loadType(BDirectory.class);
  public Type getType() { return TYPE; }
}
