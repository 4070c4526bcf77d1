// Stand-in for the host framework's javax.baja.security.PermissionException: only the members this project calls.
package javax.baja.security;

import javax.baja.sys.BajaRuntimeException;

public class PermissionException extends BajaRuntimeException
{
  public PermissionException(String msg) { super(msg); }
}
