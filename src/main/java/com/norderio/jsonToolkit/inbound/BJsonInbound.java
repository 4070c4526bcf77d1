package com.norderio.jsonToolkit.inbound;

import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.InvalidJsonException;
import com.jayway.jsonpath.JsonPath;
import com.norderio.jsonToolkit.inbound.routing.RoutingFailedException;
import com.norderio.jsonToolkit.inbound.routing.ext.BRouterExt;
import com.norderio.jsonToolkit.inbound.routing.ext.RouterExtException;
import com.norderio.jsonToolkit.outbound.schema.support.BJsonSchemaService;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaUtil;
import com.norderio.jsonToolkit.util.JsonKeyExtractUtil;
import com.norderio.jsonToolkit.util.LicenseLimit;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.Generated;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;

/**
 * Base type for all JSON inbound routing components.
 */
@NiagaraType
@NiagaraProperties({
    @NiagaraProperty(name = "enabled", type = "boolean", defaultValue = "true"),
    @NiagaraProperty(name = "lastResult", type = "BString", defaultValue = "BString.DEFAULT", flags = 3),
    @NiagaraProperty(name = "lastResultTime", type = "BAbsTime", defaultValue = "BAbsTime.DEFAULT", flags = 3),
    @NiagaraProperty(name = "lastInput", type = "BString", defaultValue = "BString.DEFAULT", flags = 65539, facets = @Facet(name = "BFacets.MULTI_LINE", value = "true")),
    @NiagaraProperty(name = "status", type = "BStatus", defaultValue = "BStatus.ok", flags = 65539),
    @NiagaraProperty(name = "clearOutputOnFault", type = "boolean", defaultValue = "false")
})
@NiagaraActions({
    @NiagaraAction(name = "route", parameterType = "BString", defaultValue = "BString.make(\"\")", flags = 2072),
    @NiagaraAction(name = "runLastInput", flags = 2048),
    @NiagaraAction(name = "clearOutputs", flags = 2048)
})
public abstract class BJsonInbound
    extends BComponent
    implements JsonKeyExtractUtil {

  @Generated
  public static final Property enabled = newProperty(0, true, null);

  @Generated
  public boolean getEnabled() { return getBoolean(enabled); }

  @Generated
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  @Generated
  public static final Property lastResult = newProperty(3, BString.DEFAULT, null);

  @Generated
  public String getLastResult() { return getString(lastResult); }

  @Generated
  public void setLastResult(String v) { setString(lastResult, v, null); }

  @Generated
  public static final Property lastResultTime = newProperty(3, BAbsTime.DEFAULT, null);

  @Generated
  public BAbsTime getLastResultTime() { return (BAbsTime)get(lastResultTime); }

  @Generated
  public void setLastResultTime(BAbsTime v) { set(lastResultTime, v, null); }

  @Generated
  public static final Property lastInput = newProperty(65539, BString.DEFAULT, BFacets.make(BFacets.MULTI_LINE, true));

  @Generated
  public String getLastInput() { return getString(lastInput); }

  @Generated
  public void setLastInput(String v) { setString(lastInput, v, null); }

  @Generated
  public static final Property status = newProperty(65539, BStatus.ok, null);

  @Generated
  public BStatus getStatus() { return (BStatus)get(status); }

  @Generated
  public void setStatus(BStatus v) { set(status, v, null); }

  @Generated
  public static final Property clearOutputOnFault = newProperty(0, false, null);

  @Generated
  public boolean getClearOutputOnFault() { return getBoolean(clearOutputOnFault); }

  @Generated
  public void setClearOutputOnFault(boolean v) { setBoolean(clearOutputOnFault, v, null); }

  @Generated
  public static final Action route = newAction(2072, BString.make(""), null);

  @Generated
  public void route(BString parameter) { invoke(route, parameter, null); }

  @Generated
  public static final Action runLastInput = newAction(2048, null);

  @Generated
  public void runLastInput() { invoke(runLastInput, null, null); }

  @Generated
  public static final Action clearOutputs = newAction(2048, null);

  @Generated
  public void clearOutputs() { invoke(clearOutputs, null, null); }

  @Override
  @Generated
  public Type getType() { return TYPE; }

  @Generated
  public static final Type TYPE = Sys.loadType(BJsonInbound.class);

  public static final String MESSAGE_ROUTED = "Routed";

  protected Property[] getRerunTriggers() { return NO_PROPERTIES; }

  /* Re-routes the last input when one of the rerun trigger properties changes.
  */
  public void changed(Property property, Context context) {

    Property[] rerunOnChange = getRerunTriggers();
    if (isRunning() && Arrays.asList(rerunOnChange).contains(property) && !getLastInput().isEmpty()) {
      doRoute((BString)get(lastInput), context);
    }

  }

  public void doRoute(BString string, Context cx) {

    if (!isRunning() || !getEnabled()) { return; }

    try {
      this.process(string, cx);
    } catch (RoutingFailedException e) {
      routingFailed(e.getPayload(), getLexicon().get("failedRoute") + ": " + e.getMessage(), log.isLoggable(Level.FINE) ? e : null);
    } catch (Exception e) {
      routingFailed(string.getString(), getLexicon().get("cannotRoute") + " - " + e.getMessage(), log.isLoggable(Level.FINE) ? e : null);
    }


  }

  private void process(BString string, Context cx) throws RoutingFailedException {
    LicenseLimit.checkImportLicensed();

    setLastInput(string.getString());
    sanityCheck(string.toString());
    routeValue(string, cx);
    setLastResult(MESSAGE_ROUTED);
    setLastResultTime(BAbsTime.now());

    if (getStatus().isNull()) {
      setStatus(BStatus.make(getStatus(), 2, false));
    } else {
      setStatus(BStatus.ok);
    }
  }
  protected abstract void routeValue(BString input, Context cx) throws RoutingFailedException;

  public void doRunLastInput(Context cx) {
    this.doRoute((BString)get(lastInput), cx);
  }

  private static final List<Property> outputPropertiesToClear = Arrays.asList(
    BJsonInbound.lastResult,
    BJsonInbound.lastResultTime
  );

  public void doClearOutputs() {
    List<Property> toClear = new ArrayList<>(outputPropertiesToClear);
    toClear.addAll(implOutputsToClear());
    toClear.forEach(p -> set(p, JsonSchemaUtil.getPropertyResetValue(p)));
    setStatus(BStatus.ok);
  }

  // override to clear outputs specific to impl
  protected abstract List<Property> implOutputsToClear();

  /**
   * Process the specified message through any router extension.
   * @param message The message.
   */
  protected void processRouterExt(BString message) {

    BRouterExt[] utils = getChildren(BRouterExt.class);
    for (BRouterExt u : utils) {
      try {
        u.route(message);
      } catch (RouterExtException re) {
        LOG.log(Level.WARNING, u.getName(), re);
        return;
      }
    }
  }

  /**
   * Log the specified routing failure message and set the
   * result and status appropriately.
   * @param payload The payload.
   * @param reason The reason why routing failed.
   * @param e An optional exception to be logged.
   */
  protected void routingFailed(String payload, String reason, Exception e) {

    final StringBuilder message = new StringBuilder(String.format("Routing failed in [%s] because [%s]", getName(), reason));
    if (!payload.isEmpty()) {
      message.append(String.format(" for message [%s]", loggableJson(payload)));
    }

    if (e != null && LOG.isLoggable(Level.FINE)) {
      LOG.log(Level.WARNING, message.toString(), e);
    } else {
      LOG.log(Level.WARNING, message.toString());
    }

    if (getClearOutputOnFault()) { doClearOutputs(); }

    setLastResult(message.toString());
    setLastResultTime(BAbsTime.now());
    setStatus(BStatus.fault);
  }


  /**
   * Runs a Jayway JsonPath query against the given JSON message.
   * @param message the JSON input.
   * @param query the JsonPath expression.
   * @param type the expected result type.
   * @param <T> the result type.
   * @return the query result.
   * @throws RoutingFailedException if the input is invalid or the query fails.
   */
  protected <T> T runJsonPathQuery(String message, String query, Class<T> type) throws RoutingFailedException {

    try {
      return AccessController.doPrivileged((PrivilegedAction<T>) () ->
          {
            DocumentContext jsonContext = JsonPath.parse(message);
            return jsonContext.read(query, type);
          });
    } catch (InvalidJsonException ije) {
      throw new RoutingFailedException(message, "JSON Path error: Invalid JSON input", ije);
    } catch (Exception e) {
      throw new RoutingFailedException(message, "JSON Path error: " + e.getMessage(), e);
    }
  }

  public IFuture post(Action action, BValue argument, Context cx) {
    return BJsonSchemaService.post(this, action, argument, cx);
  }

  @Override
  public BIcon getIcon() {
    return BIcon.std("connections.png");
  }

  public static final Logger LOG = BJsonSchemaService.childLogger("routing");
  protected static final Property[] NO_PROPERTIES = new Property[0];
}
