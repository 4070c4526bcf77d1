package com.norderio.jsonToolkit.inbound;

import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.InvalidJsonException;
import com.jayway.jsonpath.JsonPath;
import com.norderio.jsonToolkit.inbound.routing.RoutingFailedException;
import com.norderio.jsonToolkit.inbound.routing.ext.BRouterExt;
import com.norderio.jsonToolkit.inbound.routing.ext.RouterExtException;
import com.norderio.jsonToolkit.util.JsonKeyExtractUtil;
import com.norderio.jsonToolkit.util.LicenseLimit;
import com.norderio.jsonToolkit.util.Log;
import com.norderio.jsonToolkit.util.ThreadPool;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;

/**
 * <b>BJsonInbound</b>
 * <p>
 * - abstract class that provides a generic framework for all inbound Json components
 * - the route action processes an input json message
 * - handles routingFailed conditions by logging them and recording them as the last result
 *
 */
@NiagaraType
@NiagaraProperties({
@NiagaraProperty(
  name = "enabled",
  type = "boolean",
  defaultValue = "true"
),
@NiagaraProperty(
  name = "lastResult",
  type = "baja:String",
  defaultValue = "BString.DEFAULT",
  flags = 1
),
@NiagaraProperty(
  name = "lastResultTime",
  type = "BAbsTime",
  defaultValue = "BAbsTime.DEFAULT",
  flags = 1
),
@NiagaraProperty(
  name = "lastInput",
  type = "baja:String",
  defaultValue = "BString.DEFAULT",
  flags = 65539
)
})
@NiagaraActions({
@NiagaraAction(
  name = "route",
  parameterType = "baja:String",
  defaultValue = "BString.make(\"\")",
  flags = 2072
),
@NiagaraAction(
  name = "runLastInput",
  flags = 2048
)
})
public abstract class BJsonInbound extends BComponent implements JsonKeyExtractUtil
{

  public boolean getEnabled()
  {
    return getBoolean(enabled);
  }

  public void setEnabled(boolean v)
  {
    setBoolean(enabled, v, null);
  }

  /**
   * Slot for the {@code enabled} property.
   *
   * @see BJsonInbound#getEnabled
   * @see BJsonInbound#setEnabled
   */
  public static final Property enabled = newProperty(0, true, null);

  /**
   * Get the {@code lastInput} property.
   *
   * @see BJsonInbound#setLastInput
   */
  public String getLastInput()
  {
    return getString(lastInput);
  }

  /**
   * Set the {@code lastInput} property.
   *
   * @see BJsonInbound#getLastInput
   */
  public void setLastInput(String v)
  {
    setString(lastInput, v, null);
  }

  /**
   * Slot for the {@code lastInput} property.
   *
   * @see BJsonInbound#getLastInput
   * @see BJsonInbound#setLastInput
   */
  public static final Property lastInput = newProperty(65539, BString.DEFAULT, null);

  /**
   * Get the {@code lastResult} property.
   *
   * @see BJsonInbound#setLastResult
   */
  public String getLastResult()
  {
    return getString(lastResult);
  }

  /**
   * Set the {@code lastResult} property.
   *
   * @see BJsonInbound#getLastResult
   */
  public void setLastResult(String v)
  {
    setString(lastResult, v, null);
  }

  /**
   * Slot for the {@code lastResult} property.
   *
   * @see BJsonInbound#getLastResult
   * @see BJsonInbound#setLastResult
   */
  public static final Property lastResult = newProperty(1, BString.DEFAULT, null);

  /**
   * Get the {@code lastResultTime} property.
   *
   * @see BJsonInbound#setLastResultTime
   */
  public BAbsTime getLastResultTime()
  {
    return (BAbsTime)get(lastResultTime);
  }

  /**
   * Set the {@code lastResultTime} property.
   *
   * @see BJsonInbound#getLastResultTime
   */
  public void setLastResultTime(BAbsTime v)
  {
    set(lastResultTime, v, null);
  }

  /**
   * Slot for the {@code lastResultTime} property.
   *
   * @see BJsonInbound#getLastResultTime
   * @see BJsonInbound#setLastResultTime
   */
  public static final Property lastResultTime = newProperty(1, BAbsTime.DEFAULT, null);

  //////////////////////////////////////////////////////////////////
  // Actions
  //////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code route} action.
   *
   * @see BJsonInbound#route
   */
  public static final Action route = newAction(2072, BString.make(""), null);

  /**
   * Invoke the {@code route} action.
   *
   * @see BJsonInbound#route
   */
  public void route(BString parameter)
  {
    invoke(route, parameter, null);
  }

  /**
   * Slot for the {@code runLastInput} action.
   *
   * @see BJsonInbound#runLastInput
   */
  public static final Action runLastInput = newAction(2048, null);

  /**
   * Invoke the {@code runLastInput} action.
   *
   * @see BJsonInbound#runLastInput
   */
  public void runLastInput()
  {
    invoke(runLastInput, null, null);
  }

  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BJsonInbound.class);

  //////////////////////////////////////////////////////////////////
  // Component Methods
  //////////////////////////////////////////////////////////////////


  /**
   * Override this to rerun a last input on a change. You might do this if
   * the last action was invalid because of a config problem that the user then fixes.
   *
   * @return the array of properties to react to in this child component, or an empty array for
   * no effect
   */
  protected Property[] getRerunTriggers()
  {
    return NO_PROPERTIES;
  }

  @Override
  public void changed(Property property, Context context)
  {
    Property[] rerunOnChange = getRerunTriggers();

    if (isRunning() && Arrays.asList(rerunOnChange).contains(property) && !getLastInput().isEmpty())
    {
      // rerun the last input which failed
      doRoute((BString)get(lastInput), context);
    }

  }

  /**
   * Routes a Json message if this component is running and enabled, recording any failure
   *
   * @param bStr the Json message
   * @param cx   route context
   */
  public void doRoute(BString bStr, Context cx)
  {
    if (!isRunning() || !getEnabled())
    {
      return;
    }
    try
    {
      process(bStr, cx);
    }
    catch (RoutingFailedException e)
    {
      Exception ex = log.isLoggable(Level.FINE) ? e : null;
      routingFailed(e.getPayload(), getLexicon().get("failedRoute") + ": " + e.getMessage(), ex);
    }
    catch (Exception e)
    {
      Exception ex = log.isLoggable(Level.FINE) ? e : null;
      routingFailed(bStr.getString(), getLexicon().get("cannotRoute") + " - " + e.getMessage(), ex);
    }
  }


  /**
   * Processes a Json message from any source but validates licensing first
   */
  private void process(BString registerMessage, Context cx) throws RoutingFailedException
  {
    LicenseLimit.checkImportLicensed();
    setLastInput(registerMessage.getString());

    sanityCheck(registerMessage.toString());

    routeValue(registerMessage, cx);

    setLastResult("Routed");
    setLastResultTime(BAbsTime.now());


  }

  /**
   * Routes the input message; implemented by subclasses
   *
   * @param dataMessage the input to be routed
   * @param cx          route context for permissions
   */
  protected abstract void routeValue(BString dataMessage, Context cx) throws RoutingFailedException;

  public void doRunLastInput(Context cx)
  {
    doRoute((BString)get(lastInput), cx);
  }


  /**
   * Passes the message to each child router ext, stopping at the first one that fails
   *
   * @param message Json payload
   */
  protected void processRouterExt(final BString message)
  {
    BRouterExt[] utils = getChildren(BRouterExt.class);
    for (BRouterExt u : utils)
    {
      try
      {
        u.route(message);
      }
      catch (RouterExtException re)
      {
        LOG.log(Level.WARNING, u.getName(), re);
        return;
      }
    }
  }


  /**
   * When processing a Json import from any source, writes failed routing events to the log
   * and records them as the last result
   */
  protected void routingFailed(String payload, String reason, Exception e)
  {
    StringBuilder message = new StringBuilder(String.format("Routing failed in [%s] because [%s]", getName(), reason));


    if (!payload.isEmpty())
    {
      message.append(String.format(" for message [%s]", loggableJson(payload)));
    }

    if (e != null && LOG.isLoggable(Level.FINE))
    {
      LOG.log(Level.WARNING, message.toString(), e);
    }
    else
    {
      LOG.log(Level.WARNING, message.toString());
    }

    setLastResult(message.toString());
    setLastResultTime(BAbsTime.now());


  }


  protected <T> T runJsonPathQuery(String message, String query, Class<T> type) throws RoutingFailedException
  {
    try
    {
      DocumentContext jsonContext = JsonPath.parse(message);
      return jsonContext.read(query, type);
    }
    catch (InvalidJsonException ije)
    {
      throw new RoutingFailedException(message, "JSON Path error: Invalid JSON input", ije);
    }
    catch (Exception e)
    {
      throw new RoutingFailedException(message, "JSON Path error: " + e.getMessage(), e);
    }
  }


  /**
   * Posts an action on another thread, allowing the code calling it to proceed
   */
  public IFuture post(Action action,
                      BValue argument,
                      Context cx)
  {
    return ThreadPool.post(this, action, argument, cx);
  }


  /**
   * @return an icon for the palette
   */
  public BIcon getIcon()
  {
    return BIcon.std("connections.png");
  }

  public static final Logger LOG = Log.child("routing");


  public static final Property[] NO_PROPERTIES = new Property[0];
}
