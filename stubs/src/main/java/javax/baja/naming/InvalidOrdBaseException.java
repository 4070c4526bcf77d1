// Stand-in for the host framework's javax.baja.naming.InvalidOrdBaseException: only the members this project calls.
package javax.baja.naming;

import javax.baja.sys.BajaRuntimeException;

public class InvalidOrdBaseException extends BajaRuntimeException
{
  public InvalidOrdBaseException(String msg) { super(msg); }
}
