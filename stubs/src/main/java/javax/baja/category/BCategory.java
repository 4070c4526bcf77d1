// Stand-in for the host framework's javax.baja.category.BCategory: only the type, which this project names.
package javax.baja.category;

import javax.baja.sys.BComponent;

public class BCategory extends BComponent
{
}
