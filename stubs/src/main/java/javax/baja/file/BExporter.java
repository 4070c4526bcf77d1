// Stand-in for the host framework's javax.baja.file.BExporter: only the members this project calls.
package javax.baja.file;

import javax.baja.registry.TypeInfo;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** Writes an object to a file of a given file type (an agent on the types it exports). */
public abstract class BExporter extends BSingleton
{
  protected BExporter() { }

  public abstract void export(ExportOp op) throws Exception;
  public abstract String getFileExtension();
  public abstract TypeInfo getFileType();

  public static final Type TYPE = Sys.loadType(BExporter.class);
}
