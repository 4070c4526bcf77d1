// Stand-in for the host framework's javax.baja.naming.NullOrdException: only the members this project calls.
package javax.baja.naming;

import javax.baja.sys.BajaRuntimeException;

public class NullOrdException extends BajaRuntimeException
{
  public NullOrdException(String msg) { super(msg); }
}
