// Stand-in for the host framework's javax.baja.sys.NoSuchSlotException: only the members this project calls.
package javax.baja.sys;

public class NoSuchSlotException extends BajaRuntimeException
{
  public NoSuchSlotException() { super(); }
  public NoSuchSlotException(String msg) { super(msg); }
}
