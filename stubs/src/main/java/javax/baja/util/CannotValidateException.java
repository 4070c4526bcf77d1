// Stand-in for the host framework's javax.baja.util.CannotValidateException: only the members this project calls.
package javax.baja.util;

import javax.baja.sys.BajaRuntimeException;

public class CannotValidateException extends BajaRuntimeException
{
  public CannotValidateException(String msg) { super(msg); }
}
