// Stand-in for the host framework's javax.baja.license.FeatureNotLicensedException: only the members this project calls.
package javax.baja.license;

import javax.baja.sys.BajaRuntimeException;

public class FeatureNotLicensedException extends BajaRuntimeException
{
  public FeatureNotLicensedException(String msg) { super(msg); }
}
