package com.norderio.jsonToolkit.outbound.schema.support;

import com.tridium.util.ModuleThreadPool;
import com.norderio.jsonToolkit.exportMarker.register.BExportMarkerRegister;
import com.norderio.jsonToolkit.outbound.schema.subscription.BSubscriptionSlotBlacklist;
import com.norderio.jsonToolkit.util.LicenseLimit;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.logging.Logger;

import javax.baja.license.FeatureNotLicensedException;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.Generated;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.AuditEvent;
import javax.baja.security.Auditor;
import javax.baja.security.PermissionException;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIUnlinkableSlotsContainer;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.IPropertyValidator;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BIRestrictedComponent;
import javax.baja.util.CannotValidateException;
import javax.baja.util.IFuture;

/**
 * Service holding the JSON Toolkit's run-as user, SMA expiration monitor,
 * global COV slot filter and export marker register.
 */
@SuppressWarnings("rawtypes")
@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(
                name = "runAsUser",
                type = "String",
                defaultValue = "BJsonSchemaService.UNASSIGNED",
                facets = @Facet("BFacets.make(BFacets.SECURITY, BBoolean.TRUE)")
        ),
        @NiagaraProperty(
                name = "SMAExpirationMonitor",
                type = "BSMAExpirationMonitor",
                defaultValue = "new BSMAExpirationMonitor()"
        ),
        @NiagaraProperty(
                name = "globalCovSlotFilter",
                type = "BSubscriptionSlotBlacklist",
                defaultValue = "new BSubscriptionSlotBlacklist()"
        ),
        @NiagaraProperty(
                name = "exportMarkerRegister",
                type = "BExportMarkerRegister",
                defaultValue = "new BExportMarkerRegister()",
                flags = Flags.HIDDEN
        )
})
public final class BJsonSchemaService extends BAbstractService
        implements BIRestrictedComponent, BIUnlinkableSlotsContainer, LicenseLimit
{
//region RunAsUser

  public static final String UNASSIGNED = "-unassigned-";

  @Override
  public void checkParentForRestrictedComponent(BComponent parent, Context cx)
  {
    BIRestrictedComponent.checkParentIsServiceContainer(parent, this);
    BIRestrictedComponent.checkForDuplicates(parent, this, false);
    BIRestrictedComponent.checkContextForSuperUser(this, cx);
  }

  @Override
  public void started() throws Exception
  {
    try {
      LicenseLimit.checkLicense();
    }
    catch (FeatureNotLicensedException e) {
      setStatus(BStatus.makeFault(getStatus(), true));
      setFaultCause(e.getLocalizedMessage());
    }
  }

  @Override
  public IPropertyValidator getPropertyValidator(Property property, Context context)
  {
    if (property.equals(runAsUser)) {
      return (validatable, ctx) -> {
        Property[] modified = validatable.getModifiedProperties();
        if (Arrays.asList(modified).contains(runAsUser) && !contextUserIsSuperUser(ctx)) {
          throw new CannotValidateException(String.format("Must have superuser permissions to edit the %s slot", runAsUser.getName()));
        }
      };
    }
    return null;
  }

  private boolean nonSuperUserModifiedRunAsUser;

  @Override
  public void changed(Property property, Context context)
  {
    if (isRunning() && property.equals(runAsUser)) {
      nonSuperUserModifiedRunAsUser = !contextUserIsSuperUser(context);
    }
  }

  @Override
  public Set<Slot> getUnlinkableSourceSlots(Context context)
  {
    return UNLINKABLE_SLOTS;
  }

  @Override
  public Set<Slot> getUnlinkableTargetSlots(Context context)
  {
    return UNLINKABLE_SLOTS;
  }

  public String getRunAsUserInternal()
  {
    if (nonSuperUserModifiedRunAsUser) {
      throw new PermissionException("runAsUser was modified by a non super user");
    }

    return getRunAsUser();
  }

  /**
   * @return Property "runAsUser"
   * @see #setRunAsUser(String)
   */
  @Generated
  public String getRunAsUser()
  {
    return getString(runAsUser);
  }

  /**
   * Setter for Property "runAsUser"
   *
   * @see #getRunAsUser()
   */
  @Generated
  public void setRunAsUser(String newRunAsUser)
  {
    setString(runAsUser, newRunAsUser, null);
  }

  @Generated
  public static final Property runAsUser = newProperty(
          0,
          UNASSIGNED,
          BFacets.make("security", BBoolean.TRUE)
  );

  private static final Set<Slot> UNLINKABLE_SLOTS = Collections.singleton(BJsonSchemaService.runAsUser);

  private static boolean contextUserIsSuperUser(Context context)
  {
    return ((context != null) && (context.getUser() != null) &&
            (context.getUser().getPermissions().isSuperUser()));
  }

//endregion

//region Property SMAExpirationMonitor

  /**
   * Get the {@code SMAExpirationMonitor} property.
   *
   * @see #setSMAExpirationMonitor
   */
  public BSMAExpirationMonitor getSMAExpirationMonitor()
  {
    return (BSMAExpirationMonitor) get(SMAExpirationMonitor);
  }

  /**
   * Set the {@code SMAExpirationMonitor} property.
   *
   * @see #getSMAExpirationMonitor
   */
  public void setSMAExpirationMonitor(BSMAExpirationMonitor v)
  {
    set(SMAExpirationMonitor, v, null);
  }

  @Generated
  public static final Property SMAExpirationMonitor = newProperty(
          0,
          new BSMAExpirationMonitor(),
          null
  );
//endregion Property

//region Property globalCovSlotFilter

  /**
   * Get the {@code globalCovSlotFilter} property.
   *
   * @see #setGlobalCovSlotFilter
   */
  public BSubscriptionSlotBlacklist getGlobalCovSlotFilter() {
    return (BSubscriptionSlotBlacklist) get(globalCovSlotFilter);
  }

  /**
   * Set the {@code globalCovSlotFilter} property.
   *
   * @see #getGlobalCovSlotFilter
   */
  public void setGlobalCovSlotFilter(BSubscriptionSlotBlacklist v){
    set(globalCovSlotFilter,v,null);
  }

  @Generated @SuppressWarnings("unused")
  public static final Property globalCovSlotFilter = newProperty(0,new BSubscriptionSlotBlacklist(),null);

//endregion Property

//region Property exportMarkerRegister

  /**
   * Get the {@code exportMarkerRegister} property.
   *
   * @see #setExportMarkerRegister
   */
  public BExportMarkerRegister getExportMarkerRegister() {
    return (BExportMarkerRegister) get(exportMarkerRegister);
  }

  /**
   * Set the {@code exportMarkerRegister} property.
   *
   * @see #getExportMarkerRegister
   */
  public void setExportMarkerRegister(BExportMarkerRegister v){
    set(exportMarkerRegister,v,null);
  }

  @Generated
  public static final Property exportMarkerRegister = newProperty(
          Flags.HIDDEN,
          new BExportMarkerRegister(),
          null
  );

//endregion Property

//region Type

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BJsonSchemaService.class);

//endregion

//region Entry Points

  public static BJsonSchemaService service()
  {
    BJsonSchemaService service =
            (BJsonSchemaService) Sys.getService(BJsonSchemaService.TYPE);

    if (!service
            .getStatus()
            .isFault())
        return service;
    // fail fast if the service was faulted in started() due to a missing license
    throw new FeatureNotLicensedException(BJsonSchemaService.TYPE.getTypeName() + " unlicensed");
  }

  public static BExportMarkerRegister register()
  {
    return service().getExportMarkerRegister();
  }

  public static IFuture post(BComponent instance, Action action, BValue argument, Context cx)
  {
    return ModuleThreadPool
            .getInstance(BJsonSchemaService.TYPE)
            .post(instance, action, argument, cx);
  }

//endregion Entry Points

//region Boiler

  @Override
  public Type[] getServiceTypes()
  {
    return new Type[]{TYPE};
  }

  private static final BIcon ICON = BIcon.std("braces.png");

  public BIcon getIcon()
  {
    return ICON;
  }

  private static final String DEFAULT_AUDIT_USERNAME = "json";

  public static void audit(final Context cx, final String event, final String target, final String slotName, String old, BValue value)
  {
    final Auditor auditor = Sys.getAuditor();
    if (auditor != null){
      if (value == null){
        value = BString.make("null");
      }

      if (old == null){
        old = "null";
      }
      // fall back to a default username when the context has no user
      final String username = cx != null?
                                      cx.getUser() != null?
                                              cx.getUser().getUsername():
                                              DEFAULT_AUDIT_USERNAME:
                                      DEFAULT_AUDIT_USERNAME;
      final AuditEvent auditEvent = new AuditEvent(event, target, slotName, old, value.toString(), username);
      auditor.audit(auditEvent);
    }
  }
//endregion Boiler

//region Logging

  private static final String logPrefix = "jsonToolkit";

  public static final Logger log = Logger.getLogger(logPrefix);

  public static Logger childLogger(final String name){
    return Logger.getLogger(logPrefix + "." + name);
  }

//endregion Logging
}
