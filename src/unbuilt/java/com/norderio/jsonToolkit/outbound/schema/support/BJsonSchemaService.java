package com.norderio.jsonToolkit.outbound.schema.support;

import com.norderio.jsonToolkit.exportMarker.register.BExportMarkerRegister;
import com.norderio.jsonToolkit.outbound.schema.subscription.BSubscriptionSlotBlacklist;
import com.norderio.jsonToolkit.util.LicenseLimit;
import com.norderio.jsonToolkit.util.Log;

import java.util.Arrays;

import javax.baja.license.FeatureNotLicensedException;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.PermissionException;
import javax.baja.status.BStatus;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BLink;
import javax.baja.sys.Context;
import javax.baja.sys.IPropertyValidator;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BIRestrictedComponent;
import javax.baja.util.CannotValidateException;

/**
 * Station service holding the run-as user, the global change-of-value slot blacklist and the
 * export marker register. It is faulted when unlicensed, and service() then refuses to hand it
 * out.
 */
@NiagaraType

@NiagaraProperties({
    @NiagaraProperty(name = "runAsUser",
        type = "String",
        defaultValue = "BJsonSchemaService.UNASSIGNED"
    ),

    @NiagaraProperty(name = "SMAExpirationMonitor",
        type = "BSMAExpirationMonitor",
        defaultValue = "new BSMAExpirationMonitor()"
    ),

    @NiagaraProperty(name = "globalCovSlotFilter",
        type = "BSubscriptionSlotBlacklist",
        defaultValue = "new BSubscriptionSlotBlacklist()"
    ),
    @NiagaraProperty(name = "exportMarkerRegister",
        type = "BExportMarkerRegister",
        defaultValue = "new BExportMarkerRegister()",
        flags = 4
    )
})
public final class BJsonSchemaService
  extends BAbstractService
  implements BIRestrictedComponent, LicenseLimit
{

  // Default for runAsUser. The generated property uses the same literal, so change both together.
  public static final String UNASSIGNED = "-unassigned-";

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "runAsUser"

  /**
   * Slot for the {@code runAsUser} property.
   * @see #getRunAsUser
   * @see #setRunAsUser
   */
  public static final Property runAsUser = newProperty(0, "-unassigned-", null);

  /**
   * Get the {@code runAsUser} property.
   * @see #runAsUser
   */
  public String getRunAsUser() { return getString(runAsUser); }

  /**
   * Set the {@code runAsUser} property.
   * @see #runAsUser
   */
  public void setRunAsUser(String v) { setString(runAsUser, v, null); }

  //endregion Property "runAsUser"

  //region Property "SMAExpirationMonitor"

  /**
   * Slot for the {@code SMAExpirationMonitor} property.
   * @see #getSMAExpirationMonitor
   * @see #setSMAExpirationMonitor
   */
  public static final Property SMAExpirationMonitor = newProperty(0, new BSMAExpirationMonitor(), null);

  /**
   * Get the {@code SMAExpirationMonitor} property.
   * @see #SMAExpirationMonitor
   */
  public BSMAExpirationMonitor getSMAExpirationMonitor() { return (BSMAExpirationMonitor)get(SMAExpirationMonitor); }

  /**
   * Set the {@code SMAExpirationMonitor} property.
   * @see #SMAExpirationMonitor
   */
  public void setSMAExpirationMonitor(BSMAExpirationMonitor v) { set(SMAExpirationMonitor, v, null); }

  //endregion Property "SMAExpirationMonitor"

  //region Property "globalCovSlotFilter"

  /**
   * Slot for the {@code globalCovSlotFilter} property.
   * @see #getGlobalCovSlotFilter
   * @see #setGlobalCovSlotFilter
   */
  public static final Property globalCovSlotFilter = newProperty(0, new BSubscriptionSlotBlacklist(), null);

  /**
   * Get the {@code globalCovSlotFilter} property.
   * @see #globalCovSlotFilter
   */
  public BSubscriptionSlotBlacklist getGlobalCovSlotFilter() { return (BSubscriptionSlotBlacklist)get(globalCovSlotFilter); }

  /**
   * Set the {@code globalCovSlotFilter} property.
   * @see #globalCovSlotFilter
   */
  public void setGlobalCovSlotFilter(BSubscriptionSlotBlacklist v) { set(globalCovSlotFilter, v, null); }

  //endregion Property "globalCovSlotFilter"

  //region Property "exportMarkerRegister"

  /**
   * Slot for the {@code exportMarkerRegister} property.
   */
  public static final Property exportMarkerRegister = newProperty(4, new BExportMarkerRegister(), null);

  public BExportMarkerRegister getExportMarkerRegister() { return (BExportMarkerRegister)get(exportMarkerRegister); }

  public void setExportMarkerRegister(BExportMarkerRegister v) { set(exportMarkerRegister, v, null); }

  //endregion Property "exportMarkerRegister"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJsonSchemaService.class);

  //endregion Type

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  @Override
  public void checkParentForRestrictedComponent(BComponent parent, Context cx) {
    // The service must sit in the service container, and the container may hold only one instance.
    BIRestrictedComponent.checkParentIsServiceContainer(parent, this);
    BIRestrictedComponent.checkForDuplicates(parent, this, false);
  }

  @Override
  public void started()
    throws Exception
  {
    try
    {
      // A license failure does not abort start. The service stays running but in fault, with the
      // license message as the fault cause.
      LicenseLimit.checkLicense();
    }
    catch(FeatureNotLicensedException fne)
    {
      // Adds the fault bit while keeping the other status bits already set.
      setStatus(BStatus.makeFault(getStatus(), true));
      setFaultCause(fne.getLocalizedMessage());
    }
  }

  @Override
  public IPropertyValidator getPropertyValidator(Property property, Context context)
  {
    if (property.equals(runAsUser))
    {
      // Rejects any edit that includes runAsUser unless the editing user is a superuser. A null
      // context or user counts as not a superuser.
      return (validatable, cx) ->
      {
        final Property[] modified = validatable.getModifiedProperties();

        if (Arrays.asList(modified).contains(runAsUser) && !contextUserIsSuperUser(cx))
        {
          throw new CannotValidateException(
              String.format("Must have superuser permissions to edit the %s slot", runAsUser.getName()));
        }
      };
    }

    // Properties other than runAsUser get no validator.
    return null;
  }

  @Override
  public void changed(Property property, Context context)
  {
    // Checked only while running, so values loaded at start do not set the flag. Each later change
    // sets or clears it: a superuser edit clears it again.
    if (isRunning() && property.equals(runAsUser))
    {
      nonSuperUserModifiedRunAsUser = !contextUserIsSuperUser(context);
    }
  }

  @Override
  public void added(Property property, Context context)
  {
    // prevent links from setting runAsUser
    if (isRunning() && property.getType().is(BLink.TYPE))
    {
      final BLink link = (BLink)get(property).as(BLink.class);

      if (link.getTargetSlot().equals(runAsUser))
      {
        remove(link);
        Log.log.warning(String.format("Attempt to link %s denied", runAsUser.getName()));
      }
    }
  }

  /**
   * Internal accessor for the run as user.
   *
   * If runAsUser was last modified by a non-superuser while the service was running,
   * the value is not returned.
   *
   * @return the run as user value
   * @throws PermissionException if runAsUser was modified by a non-superuser
   */
  public String getRunAsUserInternal()
  {
    // Keeps throwing until a superuser edits runAsUser again or the station restarts.
    if (nonSuperUserModifiedRunAsUser)
    {
      // throw ex to prevent use of runAsUser for this run
      throw new PermissionException("runAsUser was modified by a non super user");
    }

    return getRunAsUser();
  }

  /**
   * Check to see if the context's user has super permissions
   * @param context the context to check
   * @return true if the context has a superuser
   */
  private static boolean contextUserIsSuperUser(Context context) {
    return context != null &&
            context.getUser() != null &&
            context.getUser().getPermissions().isSuperUser();
  }

  public static BJsonSchemaService service()
  {
    // Any fault status is reported as unlicensed, not only a license fault.
    BJsonSchemaService service = (BJsonSchemaService)Sys.getService(TYPE);

    if (!service.getStatus().isFault())
    {
      return service;
    }
    else
    {
      throw new FeatureNotLicensedException(TYPE.getTypeName() + " unlicensed");
    }
  }

  /**
   * Convenience accessor to the register.
   * @return the export marker register of the service
   */
  public static BExportMarkerRegister register()
  {
    // Throws the same exceptions as service() when the service is missing or in fault.
    return service().getExportMarkerRegister();
  }

  @Override
  public Type[] getServiceTypes()
  {
    return new Type[]{ TYPE };
  }

  private static final BIcon ICON = BIcon.std("braces.png");

  @Override
  public BIcon getIcon()
  {
    return ICON;
  }

  // A plain field, not a slot, so it is not saved and starts false after every restart.
  private boolean nonSuperUserModifiedRunAsUser;
}
