// Stand-in for the host framework's javax.baja.category.BCategoryService: only the type, which this project names.
package javax.baja.category;

import javax.baja.sys.BAbstractService;

public class BCategoryService extends BAbstractService
{
}
