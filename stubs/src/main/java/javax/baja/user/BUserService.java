// Stand-in for the host framework's javax.baja.user.BUserService: only the members this project calls.
package javax.baja.user;

import javax.baja.security.BPermissionsMap;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The station's users are its BUser children; "admin" is a super user, added when first asked for. */
public class BUserService extends BAbstractService
{
  public static BUserService getService() { return (BUserService)Sys.getService(TYPE); }

  public synchronized BUser getAdmin()
  {
    BUser u = getUser("admin");
    if (u == null)
    {
      u = new BUser();
      u.setPermissions(BPermissionsMap.SUPER_USER);
      add("admin", u);
    }
    return u;
  }

  /** The user named name, or null. */
  public BUser getUser(String name)
  {
    for (BUser u : getChildren(BUser.class)) if (u.getUsername().equals(name)) return u;
    return null;
  }

  public static final Type TYPE = Sys.loadType(BUserService.class);
  public Type getType() { return TYPE; }
}
