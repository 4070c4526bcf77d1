// Stand-in for the host framework's javax.baja.util.BIRestrictedComponent: only the members this project calls.
package javax.baja.util;

import javax.baja.security.PermissionException;
import javax.baja.sys.*;

// A component with rules on where it may be added; checked when it is put under a parent.
public interface BIRestrictedComponent extends BInterface
{
  Type TYPE = Sys.loadType(BIRestrictedComponent.class);

  void checkParentForRestrictedComponent(BComponent parent, Context cx);

  /** The parent must be the station's service container ("Services"). */
  static void checkParentIsServiceContainer(BComponent parent, BAbstractService service)
  {
    if (parent == null || !"Services".equals(parent.getName()) && !parent.getType().getTypeName().equals("ServiceContainer"))
      throw new IllegalParentException(service.getType().getTypeName() + " must be placed in the Services container");
  }

  /** Only one instance of the service's type: among the parent's children, or in the whole station when stationWide. */
  static void checkForDuplicates(BComponent parent, BAbstractService service, boolean stationWide)
  {
    BComponent root = stationWide && Sys.getStation() != null ? Sys.getStation() : parent;
    if (root != null && hasOther(root, service, stationWide))
      throw new IllegalChildException("Only one " + service.getType().getTypeName() + " is allowed");
  }

  private static boolean hasOther(BComponent c, BAbstractService service, boolean deep)
  {
    for (BComponent k : c.getChildComponents())
      if (k != service && k.getType() == service.getType() || deep && hasOther(k, service, true)) return true;
    return false;
  }

  /** The context's user (when there is one) must be a super user. */
  static void checkContextForSuperUser(BAbstractService service, Context cx)
  {
    if (cx == null || cx.getUser() == null) return;
    if (!cx.getUser().getPermissions().isSuperUser())
      throw new PermissionException("Super user required to add " + service.getType().getTypeName());
  }
}
