// Stand-in for the host framework's javax.baja.file.ExportOp: only the members this project calls.
package javax.baja.file;

import java.io.OutputStream;
import javax.baja.sys.BObject;

/** One export: the object to export and the stream to write it to. */
public class ExportOp
{
  public ExportOp(BObject target, OutputStream out) { this.target = target; this.out = out; }

  public BObject get() { return target; }
  public OutputStream getOutputStream() { return out; }

  private final BObject target;
  private final OutputStream out;
}
