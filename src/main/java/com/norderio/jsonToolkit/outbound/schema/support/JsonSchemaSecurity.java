package com.norderio.jsonToolkit.outbound.schema.support;

import com.norderio.jsonToolkit.outbound.schema.BJsonSchema;

import javax.baja.naming.OrdTarget;
import javax.baja.security.BPermissions;
import javax.baja.security.PermissionException;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;

/**
 * Read permission checks for schema generation, and the context of the service's run-as user.
 */
public final class JsonSchemaSecurity
{
  private JsonSchemaSecurity() {}

  /**
   * @return the target, if the schema's current user may read its component
   * @throws PermissionException otherwise
   */
  public static OrdTarget permissionsCheck(BJsonSchema schema, OrdTarget target)
  {
    if (target != null && target.getComponent() != null)
    {
      check(schema, target.getComponent());
    }
    return target;
  }

  /**
   * @return the value, if the schema's current user may read it (a component) or its owning component
   * @throws PermissionException otherwise
   */
  public static BValue permissionsCheck(BJsonSchema schema, BValue value)
  {
    if (value != null)
    {
      check(schema, value);
    }
    return value;
  }

  private static void check(BJsonSchema schema, BValue value)
  {
    if (!schema.userHasPermission(value))
    {
      throw new PermissionException(String.format("User [%s] cannot read [%s] in schema [%s]",
        schema.currentUser(), JsonSchemaUtil.getSlotPath(value), schema.getName()));
    }
  }

  /**
   * A null context, or one without a user, is the system and may read everything. Otherwise the
   * user needs operator read on the component that is (or holds) the value. A simple value on its
   * own has no owner here and passes; its holder is checked when it is resolved.
   */
  public static boolean userHasReadPermission(BValue value, Context cx)
  {
    if (cx == null || cx.getUser() == null || value == null)
    {
      return true;
    }
    BComponent component = value.isComponent() ? value.asComponent()
      : value.isComplex() ? value.asComplex().getParentComponent() : null;
    if (component == null)
    {
      return true;
    }
    try
    {
      cx.getUser().check(component, BPermissions.operatorRead); // a super user holds every right
      return true;
    }
    catch (PermissionException e)
    {
      return false;
    }
  }

  /**
   * @return a context for the schema service's runAsUser, or null when no service, no licence,
   *         no user is assigned or the user does not exist
   * @throws PermissionException if runAsUser was last edited by a non super user
   */
  public static Context createServiceContext()
  {
    String username;
    BUser user;
    try
    {
      username = BJsonSchemaService.service().getRunAsUserInternal();
      if (username == null || username.isEmpty() || BJsonSchemaService.UNASSIGNED.equals(username))
      {
        return null;
      }
      user = BUserService.getService().getUser(username);
    }
    catch (PermissionException e)
    {
      throw e;
    }
    catch (RuntimeException e)
    {
      return null;
    }
    return user == null ? null : new BasicContext(user);
  }
}
