// Stand-in for the host framework's javax.baja.file.BIFile: only the members this project calls.
package javax.baja.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import javax.baja.naming.BOrd;
import javax.baja.sys.BInterface;

/** A file of a file space (it need not exist yet: getOutputStream makes it). */
public interface BIFile extends BInterface
{
  InputStream getInputStream() throws IOException;
  byte[] read() throws IOException;
  /** Replaces the content; missing parent folders are made. */
  OutputStream getOutputStream() throws IOException;
  void delete() throws IOException;
  /** The "file:^..." ord of this file. */
  BOrd getOrdInSpace();
}
