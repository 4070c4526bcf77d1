// Stand-in helper for the host framework's javax.baja.file types: a file of a BFileSpace.
package javax.baja.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.baja.naming.BOrd;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A path in a file space, read and written through java.nio. */
public abstract class BAbstractFile extends BObject implements BIFile
{
  protected BAbstractFile(BFileSpace space, FilePath path) { this.space = space; this.path = path; }

  public BFileSpace getFileSpace() { return space; }
  public FilePath getFilePath() { return path; }
  public BOrd getOrdInSpace() { return BOrd.make("file:" + path); }

  public InputStream getInputStream() throws IOException { return Files.newInputStream(local()); }
  public byte[] read() throws IOException { return Files.readAllBytes(local()); }

  public OutputStream getOutputStream() throws IOException
  {
    Path p = local();
    Files.createDirectories(p.getParent());
    return Files.newOutputStream(p);
  }

  public void delete() throws IOException { Files.delete(local()); }

  Path local() { return space.toLocal(path); }

  public String toString(Context cx) { return getOrdInSpace().toString(); }
  public boolean equals(Object o) { return o instanceof BAbstractFile && ((BAbstractFile)o).path.equals(path); }
  public int hashCode() { return path.hashCode(); }

  private final BFileSpace space;
  private final FilePath path;

  public static final Type TYPE = Sys.loadType(BAbstractFile.class);
}
