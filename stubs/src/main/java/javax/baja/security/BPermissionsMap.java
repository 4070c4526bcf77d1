// Stand-in for the host framework's javax.baja.security.BPermissionsMap: only the members this project calls.
package javax.baja.security;

import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;

/**
 * The rights a user holds on components: "super" (a super user, all rights everywhere) or one
 * BPermissions set that applies to every component.
 */
public final class BPermissionsMap extends BSimple
{
  public static final BPermissionsMap SUPER_USER = new BPermissionsMap(BPermissions.all, true);
  public static final BPermissionsMap DEFAULT = new BPermissionsMap(BPermissions.DEFAULT, false);

  public static BPermissionsMap make(BPermissions p) { return new BPermissionsMap(p, false); }

  private BPermissionsMap(BPermissions p, boolean superUser) { this.permissions = p; this.superUser = superUser; }

  public boolean isSuperUser() { return superUser; }

  /** The rights held on component c. */
  public BPermissions getPermissions(BComponent c) { return superUser ? BPermissions.all : permissions; }

  public String encodeToString() { return superUser ? "super" : permissions.encodeToString(); }

  public BObject decodeFromString(String s)
  {
    return s.equals("super") ? SUPER_USER : make((BPermissions)BPermissions.DEFAULT.decodeFromString(s));
  }

  private final BPermissions permissions;
  private final boolean superUser;
}
