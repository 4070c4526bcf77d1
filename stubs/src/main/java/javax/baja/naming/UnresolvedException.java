// Stand-in for the host framework's javax.baja.naming.UnresolvedException: only the members this project calls.
package javax.baja.naming;

import javax.baja.sys.BajaRuntimeException;

public class UnresolvedException extends BajaRuntimeException
{
  public UnresolvedException(String msg) { super(msg); }
  public UnresolvedException(String msg, Throwable cause) { super(msg, cause); }
}
