// Stand-in for the host framework's javax.baja.hierarchy.BHierarchyScheme: only the members this project calls.
package javax.baja.hierarchy;

import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.UnresolvedException;

/** The "hierarchy:" scheme. The stand-in station defines no hierarchies, so nothing resolves under it. */
public class BHierarchyScheme extends BOrdScheme
{
  public static final BHierarchyScheme INSTANCE = new BHierarchyScheme();

  private BHierarchyScheme() { super("hierarchy"); }

  public OrdTarget resolve(OrdTarget base, OrdQuery query)
  {
    throw new UnresolvedException(query + ": no hierarchy is defined in this station");
  }
}
