// Stand-in for the host framework's javax.baja.units.UnitException: only the members this project calls.
package javax.baja.units;

import javax.baja.sys.BajaRuntimeException;

public class UnitException extends BajaRuntimeException
{
  public UnitException(String msg) { super(msg); }
}
