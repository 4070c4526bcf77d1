// Stand-in for the host framework's javax.baja.ui.transfer.Clipboard: only the members this project calls.
package javax.baja.ui.transfer;

/** The clipboard: holds the last envelope put on it. */
public class Clipboard
{
  public static Clipboard getDefault() { return DEFAULT; }

  public void setContents(TransferEnvelope contents) { this.contents = contents; }

  private static final Clipboard DEFAULT = new Clipboard();
  private volatile TransferEnvelope contents;
}
