// Stand-in for the host framework's javax.baja.file.types.text.BJsonFile: only the members this project calls.
package javax.baja.file.types.text;

import javax.baja.file.BFileSpace;
import javax.baja.file.FilePath;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A JSON text file. */
public class BJsonFile extends BTextFile
{
  public BJsonFile(BFileSpace space, FilePath path) { super(space, path); }

  public static final Type TYPE = Sys.loadType(BJsonFile.class);
  public Type getType() { return TYPE; }
}
