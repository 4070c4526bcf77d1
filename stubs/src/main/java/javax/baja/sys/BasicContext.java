// Stand-in for the host framework's javax.baja.sys.BasicContext: only the members this project calls.
package javax.baja.sys;

import javax.baja.user.BUser;

public class BasicContext implements Context
{
  private final BUser user;
  private final BFacets facets;

  public BasicContext() { this((BUser)null, (BFacets)null); }
  public BasicContext(BUser user) { this(user, (BFacets)null); }
  public BasicContext(BUser user, BFacets facets) { this.user = user; this.facets = facets == null ? BFacets.NULL : facets; }
  public BasicContext(Context base, BFacets facets) { this(base == null ? null : base.getUser(), facets); }

  public BUser getUser() { return user; }
  public BFacets getFacets() { return facets; }
}
