// Stand-in for the host framework's javax.baja.role.BRoleService: only the type, which this project names.
package javax.baja.role;

import javax.baja.sys.BAbstractService;

public class BRoleService extends BAbstractService
{
}
