// Stand-in for the host framework's javax.baja.ui.transfer.TransferEnvelope: only the members this project calls.
package javax.baja.ui.transfer;

/** Data being transferred (copied, dragged); toString() gives it as text. */
public interface TransferEnvelope
{
  static TransferEnvelope make(String text)
  {
    return new TransferEnvelope() { public String toString() { return text; } };
  }
}
