// Stand-in for the host framework's javax.baja.license.LicenseDatabaseException: only the members this project calls.
package javax.baja.license;

import javax.baja.sys.BajaRuntimeException;

public class LicenseDatabaseException extends BajaRuntimeException
{
}
