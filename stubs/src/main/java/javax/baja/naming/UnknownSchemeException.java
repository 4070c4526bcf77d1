// Stand-in for the host framework's javax.baja.naming.UnknownSchemeException: only the members this project calls.
package javax.baja.naming;

import javax.baja.sys.BajaRuntimeException;

public class UnknownSchemeException extends BajaRuntimeException
{
  public UnknownSchemeException(String msg) { super(msg); }
}
