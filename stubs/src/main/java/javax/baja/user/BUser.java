// Stand-in for the host framework's javax.baja.user.BUser: only the members this project calls.
package javax.baja.user;

import javax.baja.naming.SlotPath;
import javax.baja.security.BPermissions;
import javax.baja.security.BPermissionsMap;
import javax.baja.security.PermissionException;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A user of the station (a child of the user service); its name is the user name. */
public class BUser extends BComponent
{
  public static final Property permissions = newProperty(0, BPermissionsMap.DEFAULT, null);
  public BPermissionsMap getPermissions() { return (BPermissionsMap)get(permissions); }
  public void setPermissions(BPermissionsMap v) { set(permissions, v, null); }

  public String getUsername() { return getName() == null ? null : SlotPath.unescape(getName()); }

  /** Throws PermissionException unless this user holds every right of required on target. */
  public void check(BComponent target, BPermissions required)
  {
    if (!getPermissions().getPermissions(target).includes(required))
      throw new PermissionException(getUsername() + " lacks " + required + " on " + target.getSlotPath());
  }

  public static final Type TYPE = Sys.loadType(BUser.class);
  public Type getType() { return TYPE; }
}
