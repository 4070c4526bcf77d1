// Stand-in for the host framework's javax.baja.sys.CursorException: only the members this project calls.
package javax.baja.sys;

public class CursorException extends BajaRuntimeException
{
  public CursorException() { super(); }
  public CursorException(String msg) { super(msg); }
}
