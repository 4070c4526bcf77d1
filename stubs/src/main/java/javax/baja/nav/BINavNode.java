// Stand-in for the host framework's javax.baja.nav.BINavNode: only the members this project calls.
package javax.baja.nav;

import javax.baja.naming.BOrd;
import javax.baja.sys.BInterface;

/** A node of the navigation tree: named, addressed by an ord, with child nodes. */
public interface BINavNode extends BInterface
{
  String getNavName();
  BOrd getNavOrd();
  boolean hasNavChildren();
  BINavNode[] getNavChildren();
}
