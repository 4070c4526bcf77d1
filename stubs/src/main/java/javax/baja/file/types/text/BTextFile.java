// Stand-in for the host framework's javax.baja.file.types.text.BTextFile: only the members this project calls.
package javax.baja.file.types.text;

import javax.baja.file.BAbstractFile;
import javax.baja.file.BFileSpace;
import javax.baja.file.FilePath;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A text file of a file space. */
public class BTextFile extends BAbstractFile
{
  public BTextFile(BFileSpace space, FilePath path) { super(space, path); }

  public static final Type TYPE = Sys.loadType(BTextFile.class);
  public Type getType() { return TYPE; }
}
