// Stand-in for the host framework's javax.baja.file.BFileSpace: only the members this project calls.
package javax.baja.file;

import java.io.File;
import java.nio.file.Path;
import javax.baja.file.types.text.BJsonFile;
import javax.baja.file.types.text.BTextFile;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The station's files: a folder given by the system property station.home (default target/station). */
public class BFileSpace extends BObject
{
  public static final BFileSpace INSTANCE = new BFileSpace();

  private BFileSpace() { }

  /** The home folder ("^"). */
  public Path getRoot() { return new File(System.getProperty("station.home", "target/station")).toPath().toAbsolutePath().normalize(); }

  /** The file at path: a BDirectory for an existing folder, a BJsonFile for *.json, else a BTextFile. */
  public BIFile makeFile(FilePath path)
  {
    Path p = toLocal(path);
    if (path.relative().isEmpty() || p.toFile().isDirectory()) return new BDirectory(this, path);
    return path.getBody().toLowerCase().endsWith(".json") ? new BJsonFile(this, path) : new BTextFile(this, path);
  }

  /** The local file of path; paths that leave the home are refused. */
  Path toLocal(FilePath path)
  {
    Path root = getRoot(), p = root.resolve(path.relative()).normalize();
    if (!p.startsWith(root)) throw new UnresolvedException("file:" + path + " is outside the station home");
    return p;
  }

  public static final Type TYPE = Sys.loadType(BFileSpace.class);
  public Type getType() { return TYPE; }
}
