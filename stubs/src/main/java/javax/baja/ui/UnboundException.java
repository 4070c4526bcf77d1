// Stand-in for the host framework's javax.baja.ui.UnboundException: only the members this project calls.
package javax.baja.ui;

import javax.baja.sys.BajaRuntimeException;

/** A value that is not bound (not available) was asked for. */
public class UnboundException extends BajaRuntimeException
{
  public UnboundException() { super("unbound"); }
}
