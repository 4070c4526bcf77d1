// Stand-in for the host framework's javax.baja.role.BRole: only the type, which this project names.
package javax.baja.role;

import javax.baja.sys.BComponent;

public class BRole extends BComponent
{
}
