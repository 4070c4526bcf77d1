// Stand-in for the host framework's javax.baja.user.BPasswordStrength: only the type, which this project names.
package javax.baja.user;

import javax.baja.sys.BStruct;

public class BPasswordStrength extends BStruct
{
}
