// Stand-in for the host framework's javax.baja.sys.Context: only the members this project calls.
package javax.baja.sys;

import javax.baja.user.BUser;

public interface Context
{
  Context NULL = new BasicContext();

  default BUser getUser() { return null; }
  default BFacets getFacets() { return BFacets.NULL; }
  default BObject getFacet(String name) { return getFacets().get(name); }
}
