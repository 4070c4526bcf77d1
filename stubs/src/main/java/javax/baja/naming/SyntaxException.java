// Stand-in for the host framework's javax.baja.naming.SyntaxException: only the members this project calls.
package javax.baja.naming;

import javax.baja.sys.BajaRuntimeException;

public class SyntaxException extends BajaRuntimeException
{
  public SyntaxException(String msg) { super(msg); }
}
