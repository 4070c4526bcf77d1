// Stand-in for the host framework's javax.baja.sys.ServiceNotFoundException: only the members this project calls.
package javax.baja.sys;

public class ServiceNotFoundException extends BajaRuntimeException
{
  public ServiceNotFoundException() { super(); }
  public ServiceNotFoundException(String msg) { super(msg); }
}
