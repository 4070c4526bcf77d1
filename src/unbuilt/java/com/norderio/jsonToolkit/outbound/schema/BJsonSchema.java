/*
 * Builds a JSON document from this component's single root schema member and stores it as text in
 * the output property, along with the time of the last write. Start-up (started,
 * descendantsStarted, atSteadyState) and edits to enabled, query interval or update strategy turn
 * member subscriptions and query timers on or off through setup, processQueries and disableAll,
 * announcing each switch on the schemaModified topic. A generation request enters through the
 * generateJson action and requestGenerateJson, which either writes at once or schedules
 * forceGenerateJson after the minimum write time; generateAndOutputJson then runs queries,
 * serialises the members under a lock and hands any failure to the post processors. Each call's
 * Context is kept in a thread local by doWithContext, so re-entrant calls on the same thread share
 * it. Two Clock tickets, one periodic for queries and one single-shot for delayed writes, are held
 * as fields and always reset to the expired ticket when cancelled.
 */
package com.norderio.jsonToolkit.outbound.schema;

import static com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaUtil.logger;

import com.tridium.json.JSONException;
import com.tridium.json.JSONStringer;
import com.tridium.json.JSONWriter;
import com.norderio.jsonToolkit.outbound.schema.config.BJsonSchemaTuningPolicy;
import com.norderio.jsonToolkit.outbound.schema.config.BJsonSchemaUpdateStrategy;
import com.norderio.jsonToolkit.outbound.schema.config.folder.BJsonSchemaConfigFolder;
import com.norderio.jsonToolkit.outbound.schema.postprocess.BIPostProcessor;
import com.norderio.jsonToolkit.outbound.schema.postprocess.BJsonSchemaMetrics;
import com.norderio.jsonToolkit.outbound.schema.property.BJsonSchemaPropertyList;
import com.norderio.jsonToolkit.outbound.schema.query.BJsonSchemaQuery;
import com.norderio.jsonToolkit.outbound.schema.query.BJsonSchemaQueryFolder;
import com.norderio.jsonToolkit.outbound.schema.query.QueryFailException;
import com.norderio.jsonToolkit.outbound.schema.query.QueryRunner;
import com.norderio.jsonToolkit.outbound.schema.support.BSchemaEvent;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaConfigException;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaSecurity;
import com.norderio.jsonToolkit.util.LicenseLimit;
import com.norderio.jsonToolkit.util.ParentLegal;

import java.util.logging.Level;

import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.PermissionException;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.IllegalParentException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

/**
 * Root of a schema tree: it may hold one schema member plus post processors, and its own JSON name
 * is empty, so only its children's content reaches the output.
 */
@NiagaraType
@NiagaraProperties({
  // Holds the JSON text from the last generation; the facets select the Workbench and UX editors
  // used to view it, and doClearOutput resets it to the default string.
  @NiagaraProperty(
    name = "output",
    type = "BString",
    defaultValue = "BString.DEFAULT",
    flags = 11,
    facets = {
      @Facet(value = "BFacets.make(BFacets.FIELD_EDITOR, BString.make(\"jsonToolkit:JsonOutputWidget\"))"),
      @Facet(value = "BFacets.make(BFacets.UX_FIELD_EDITOR, BString.make(\"jsonToolkit:JsonOutputEditor\"))")
    }
  ),
  @NiagaraProperty(
    name = "enabled",
    type = "boolean",
    defaultValue = "true"
  ),
  @NiagaraProperty(
    name = "status",
    type = "baja:Status",
    defaultValue = "BStatus.down",
    flags = 3
  ),
  @NiagaraProperty(
    name = "faultCause",
    type = "baja:String",
    defaultValue = "",
    flags = 3
  ),
  @NiagaraProperty(
    name = "lastUpdated",
    type = "BAbsTime",
    defaultValue = "BAbsTime.NULL",
    flags = 11
  ),
  @NiagaraProperty(
    name = "config",
    type = "jsonToolkit:JsonSchemaConfigFolder",
    defaultValue = "new BJsonSchemaConfigFolder()"
  ),
  @NiagaraProperty(
    name = "queries",
    type = "jsonToolkit:JsonSchemaQueryFolder",
    defaultValue = "new BJsonSchemaQueryFolder()"
  )
})
@NiagaraActions({
  // generateJson goes through the write throttle in requestGenerateJson, while forceGenerateJson
  // writes at once and is also what the min-write timer invokes.
  @NiagaraAction(
    name = "generateJson",
    flags = 2064
  ),
  @NiagaraAction(
    name = "forceGenerateJson",
    flags = 2064
  ),
  @NiagaraAction(
    name = "clearCache",
    flags = 16
  ),
  @NiagaraAction(
    name = "clearOutput",
    flags = 16
  ),
  @NiagaraAction(
    name = "executeQueries",
    flags = 16
  )
})
@NiagaraTopic(
  name = "schemaModified",
  eventType = "BSchemaEvent"
)
public class BJsonSchema
  extends BJsonSchemaMember
  implements LicenseLimit
{
/*- Generated Code Block Start -*/
////////////////////////////////////////////////////////////////
// output
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code output} property.
   * @see #getOutput
   * @see #setOutput
   */
  public static final Property output = newProperty(11, BString.DEFAULT, BFacets.make(BFacets.make("fieldEditor", BString.make("jsonToolkit:JsonOutputWidget")), BFacets.make("uxFieldEditor", BString.make("jsonToolkit:JsonOutputEditor"))));

  /**
   * Get the {@code output} property.
   * @see #output
   */
  public String getOutput() { return getString(output); }

  /**
   * Set the {@code output} property.
   * @see #output
   */
  public void setOutput(String v) { setString(output, v, null); }

////////////////////////////////////////////////////////////////
// enabled
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code enabled} property.
   * @see #getEnabled
   * @see #setEnabled
   */
  public static final Property enabled = newProperty(0, true, null);

  /**
   * Get the {@code enabled} property.
   * @see #enabled
   */
  public boolean getEnabled() { return getBoolean(enabled); }

  /**
   * Set the {@code enabled} property.
   * @see #enabled
   */
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

////////////////////////////////////////////////////////////////
// status
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code status} property.
   * @see #getStatus
   * @see #setStatus
   */
  public static final Property status = newProperty(3, BStatus.down, null);

  /**
   * Get the {@code status} property.
   * @see #status
   */
  public BStatus getStatus() { return (BStatus)get(status); }

  /**
   * Set the {@code status} property.
   * @see #status
   */
  @Override
  public void setStatus(BStatus v) { set(status, v, null); }

////////////////////////////////////////////////////////////////
// faultCause
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code faultCause} property.
   * @see #getFaultCause
   * @see #setFaultCause
   */
  public static final Property faultCause = newProperty(3, "", null);

  /**
   * Get the {@code faultCause} property.
   * @see #faultCause
   */
  public String getFaultCause() { return getString(faultCause); }

  /**
   * Set the {@code faultCause} property.
   * @see #faultCause
   */
  @Override
  public void setFaultCause(String v) { setString(faultCause, v, null); }

////////////////////////////////////////////////////////////////
// lastUpdated
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code lastUpdated} property.
   * @see #getLastUpdated
   * @see #setLastUpdated
   */
  public static final Property lastUpdated = newProperty(11, BAbsTime.NULL, null);

  /**
   * Get the {@code lastUpdated} property.
   * @see #lastUpdated
   */
  public BAbsTime getLastUpdated() { return (BAbsTime)get(lastUpdated); }

  /**
   * Set the {@code lastUpdated} property.
   * @see #lastUpdated
   */
  public void setLastUpdated(BAbsTime v) { set(lastUpdated, v, null); }

////////////////////////////////////////////////////////////////
// config
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code config} property.
   * @see #getConfig
   * @see #setConfig
   */
  public static final Property config = newProperty(0, new BJsonSchemaConfigFolder(), null);

  /**
   * Get the {@code config} property.
   * @see #config
   */
  public BJsonSchemaConfigFolder getConfig() { return (BJsonSchemaConfigFolder)get(config); }

  /**
   * Set the {@code config} property.
   * @see #config
   */
  public void setConfig(BJsonSchemaConfigFolder v) { set(config, v, null); }

////////////////////////////////////////////////////////////////
// queries
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code queries} property.
   * @see #getQueries
   * @see #setQueries
   */
  public static final Property queries = newProperty(0, new BJsonSchemaQueryFolder(), null);

  /**
   * Get the {@code queries} property.
   * @see #queries
   */
  public BJsonSchemaQueryFolder getQueries() { return (BJsonSchemaQueryFolder)get(queries); }

  /**
   * Set the {@code queries} property.
   * @see #queries
   */
  public void setQueries(BJsonSchemaQueryFolder v) { set(queries, v, null); }

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code generateJson} action.
   * @see #generateJson()
   */
  public static final Action generateJson = newAction(2064, null);

  /**
   * Invoke the {@code generateJson} action.
   * @see #generateJson
   */
  public void generateJson() { invoke(generateJson, null, null); }

  /**
   * Slot for the {@code forceGenerateJson} action.
   * @see #forceGenerateJson()
   */
  public static final Action forceGenerateJson = newAction(2064, null);

  /**
   * Invoke the {@code forceGenerateJson} action.
   * @see #forceGenerateJson
   */
  public void forceGenerateJson() { invoke(forceGenerateJson, null, null); }

  /**
   * Slot for the {@code clearCache} action.
   * @see #clearCache()
   */
  public static final Action clearCache = newAction(16, null);

  /**
   * Invoke the {@code clearCache} action.
   * @see #clearCache
   */
  public void clearCache() { invoke(clearCache, null, null); }

  /**
   * Slot for the {@code clearOutput} action.
   * @see #clearOutput()
   */
  public static final Action clearOutput = newAction(16, null);

  /**
   * Invoke the {@code clearOutput} action.
   * @see #clearOutput
   */
  public void clearOutput() { invoke(clearOutput, null, null); }

  /**
   * Slot for the {@code executeQueries} action.
   * @see #executeQueries()
   */
  public static final Action executeQueries = newAction(16, null);

  /**
   * Invoke the {@code executeQueries} action.
   * @see #executeQueries
   */
  public void executeQueries() { invoke(executeQueries, null, null); }

////////////////////////////////////////////////////////////////
// Topics
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code schemaModified} topic.
   * @see #fireSchemaModified
   */
  public static final Topic schemaModified = newTopic(0, null);

  /**
   * Fire an event for the {@code schemaModified} topic.
   * @see #schemaModified
   */
  public void fireSchemaModified(BSchemaEvent event) { fire(schemaModified, event, null); }

/*- Generated Code Block End -*/
///////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJsonSchema.class);

  /*
   Subscriptions are only enabled once the schema and its descendants have started
   */
  @Override public void descendantsStarted()
  {
    // Member subscriptions and queries are only set up once the whole subtree has started; if the
    // station has already reached steady state, the write-on-start check is run here straight
    // away.
    if (getEnabled() && isRunning())
    {
      setup();
      if (Sys.atSteadyState())
      {
        atSteadyState();
      }
    }
  }

  @Override public void atSteadyState()
  {
    if (isRunning() && getEnabled())
    {
      // A write at start-up happens only when the tuning policy asks for it, and it still passes
      // through the min-write throttle of requestGenerateJson.
      if (getConfig().getTuningPolicy().getWriteOnStart())
      {
        generateJson();
      }
    }
  }

  @Override
  public void changed(Property property, Context context)
  {
    // The base class handles the change first; everything below reacts only while the component is
    // running, so changes made while it is stopped do nothing here.
    super.changed(property, context);

    if (!isRunning())
    {
      return;
    }

    // Turning enabled on repeats the start-up setup and may write at once if writeOnEnabled is
    // set; turning it off cancels both timers and clears cached state through disableAll.
    if (property.equals(enabled))
    {
      if (getEnabled())
      {
        setup();

        if (getConfig().getTuningPolicy().getWriteOnEnabled())
        {
          generateJson();
        }
      }
      else
      {
        disableAll();
      }
    }
    else if (property.getName().equals(BJsonSchemaQueryFolder.queryInterval.getName()) ||
             property.getName().equals(BJsonSchemaTuningPolicy.updateStrategy.getName()))
    {
      // These slots belong to the query folder and tuning policy types, so they are matched by
      // name; the periodic query timer is cancelled before processQueries so it can be restarted
      // with the new interval or strategy, and any pending delayed write is dropped.
      cancelQueryExecutionTimer();
      processQueries(context);
      cancelMinWritePublishTimer();
    }
    else if (property.equals(output))
    {
      // Each new output value is passed to the debug metrics, and the full text is logged only at
      // FINE level.
      getConfig().getDebug().getMetrics().outputChanged(getOutput());
      if (logger.isLoggable(Level.FINE))
      {
        logger.fine(String.format("Json schema [%s] new output [%s]", getName(), getOutput()));
      }
    }

    // A separate check because an update strategy change must also announce the new subscription
    // state after the timers above are reset: cov on a non-relative schema enables member
    // subscriptions, anything else disables them.
    if (property.getName().equals(BJsonSchemaTuningPolicy.updateStrategy.getName()))
    {
      fireSchemaModified(requiresMemberSubscriptions() ? BSchemaEvent.subscriptionsEnabled : BSchemaEvent.subscriptionsDisabled);
    }
  }

  // Shared start-up path: announces subscriptions when they are needed, then starts or runs
  // queries with no caller context, so a service context is created for them.
  private void setup()
  {
    if (requiresMemberSubscriptions())
    {
      fireSchemaModified(BSchemaEvent.subscriptionsEnabled);
    }
    processQueries(null);
  }

  @Override
  public void started() {
    // The license property is set up before the base class start-up runs.
    initLicenseProperty();
    super.started();
  }

  @Override
  public void stopped() throws Exception
  {
    // The base class is stopped first; disableAll then cancels both timers and clears query
    // results, skipping the subscriptionsDisabled event if the component no longer reports
    // running.
    super.stopped();
    disableAll();
  }

  @Override
  public boolean isParentLegal(BComponent parent)
  {
    // A schema may not sit inside another schema unless parent checks are globally disabled.
    if (!ParentLegal.disableChecks && parent instanceof BJsonSchema)
    {
      throw new IllegalParentException(TYPE.getModule().getModuleName(), "cannotNestSchema", null);
    }
    return true;
  }

  @Override
  public boolean isChildLegal(BComponent child)
  {
    // Allowed children are schema members and post processors, excluding individual JSON
    // properties and property lists; with checks disabled an illegal child is only logged and
    // still accepted.
    boolean check = (child instanceof BIJsonSchemaMember || child instanceof BIPostProcessor) &&
     !(child instanceof BIJsonProperty) && !(child instanceof BJsonSchemaPropertyList);
    if(ParentLegal.disableChecks) {
      if (!check) // only log issue
        logger.severe("Child not allowed on Schema: " + child.toDebugString() + " @ " + this.toDebugString());
      return true;
    }
    return check;
  }

  @Override
  public void checkAdd(String name, BValue value, int flags, BFacets facets, Context c)
  {
    // Only one root member is allowed, and this check applies only while running, so a saved tree
    // being loaded is not rejected here.
    super.checkAdd(name, value, flags, facets, c);

    if (!isRunning())
    {
      return;
    }

    if (value.getType().is(BIJsonSchemaMember.TYPE))
    {
      // For example, with one member already present a second add throws JsonSchemaConfigException
      // with a "<name>: Only 1 root member permitted" message.
      if (getChildren(BIJsonSchemaMember.class).length >= 1) // only permit 1 root member
      {
        throw new JsonSchemaConfigException(getName() + ": Only 1 root member permitted");
      }
    }
  }

  @Override
  public String getJsonName()
  {
    // The schema itself contributes no key to the JSON, so the root member's content is the top
    // level of the output.
    return "";
  }

  @Override
  public void process(JSONWriter jsonWriter, boolean jsonKeysValid)
  {
    // Serialisation is delegated to the children; generateAndOutputJson calls this with
    // jsonKeysValid set to false.
    processChildJsonMembers(jsonWriter, jsonKeysValid);
  }

  // Returns the first child schema member, which checkAdd keeps to at most one, or null when the
  // schema is empty.
  public BJsonSchemaMember getRoot() {
    BJsonSchemaMember[] members = getChildren(BJsonSchemaMember.class);
    return members.length > 0 ? members[0] : null;
  }
  // Pending writes and periodic queries are cancelled before listeners are told to drop
  // subscriptions; the clearCache action then fires cacheCleared and resets each query's last
  // result.
  protected void disableAll()
  {
    cancelMinWritePublishTimer();
    cancelQueryExecutionTimer();

    if (isRunning())
    {
      fireSchemaModified(BSchemaEvent.subscriptionsDisabled);
    }

    clearCache();
  }

  protected void startQueryExecutionTimer(Context context)
  {
    // The periodic timer starts only for the cov strategy with a positive interval, and only when
    // no timer is active, so repeated calls never stack timers; queries then run once immediately
    // and after that every interval through the executeQueries action.
    if (getEnabled() && isRunning() &&
       getConfig().getTuningPolicy().getUpdateStrategy() == BJsonSchemaUpdateStrategy.cov &&
       queryExecuteTicket.isExpired() && queryIntervalIsSet())
    {
      queryExecuteTicket = Clock.schedulePeriodically(this, getQueries().getQueryInterval(), executeQueries, null);
      doExecuteQueries(context);
    }
  }

  private void cancelQueryExecutionTimer()
  {
    // The ticket is swapped back to the expired ticket so the isExpired checks elsewhere see that
    // no timer is active.
    if (!queryExecuteTicket.isExpired())
    {
      queryExecuteTicket.cancel();
      queryExecuteTicket = Clock.expiredTicket;
    }
  }

  public boolean requiresMemberSubscriptions()
  {
    // Members subscribe for change-driven updates only under the cov strategy and only for a
    // schema that is not relative.
    return getConfig().getTuningPolicy().getUpdateStrategy() == BJsonSchemaUpdateStrategy.cov && !isRelative();
  }

  /*
  request may not always result in output json
   */
  public final void requestGenerateJson(Context context)
  {
    // Requests are counted in the metrics even when they end up merged into a later write.
    if (logger.isLoggable(Level.FINE))
    {
      logger.fine(String.format("requestGenerateJson called for schema %s", getName()));
    }

    getConfig().getDebug().getMetrics().incrementRequestCounter();

    BRelTime minWriteTime = getConfig().getTuningPolicy().getMinWriteTime();
    // A zero min write time, or the max write time having passed since the last write, writes
    // immediately; otherwise each request cancels and reschedules the delayed write, so with a 5 s
    // min time, requests at 0, 2 and 4 s give one write at 9 s.
    if (minWriteTime.equals(BRelTime.DEFAULT) || maxWriteTimeExceeded())
    {
      generateAndOutputJson(context);
    }
    else if (!minWriteTime.equals(BRelTime.DEFAULT))
    {
      cancelMinWritePublishTimer();
      minWritePublishTicket = Clock.schedule(this, minWriteTime, forceGenerateJson, null);
    }
  }

  // Reports "system" when no call context is active on this thread, otherwise the username of the
  // current context's user.
  public String currentUser() {
    Context ctx = currentContext.get();
    return ctx == null ? "system" : ctx.getUser().getUsername();
  }

  public boolean userHasPermission(BValue obj) {
   // Checks read permission on the given object for the context active on this thread.
   return JsonSchemaSecurity.userHasReadPermission(obj, currentContext.get());
  }

  private boolean maxWriteTimeExceeded()
  {
    BRelTime maxWriteTime = getConfig().getTuningPolicy().getMaxWriteTime();
    // True when a max write time is set and the last write is older than it: with a 60 s maximum,
    // a last write at 10:00:00 and now 10:01:30, the next request writes at once instead of being
    // delayed.
    return maxWriteTime != BRelTime.DEFAULT && getLastUpdated().isBefore(BAbsTime.now().subtract(maxWriteTime));
  }

  public void doGenerateJson(Context context)
  {
    if (logger.isLoggable(Level.FINEST))
    {
      logger.finest(String.format("Json Schema %s doGenerateJson called", getName()));
    }
    // The action body only forwards to the throttled request path.
    requestGenerateJson(context);
  }

  public void doForceGenerateJson(Context context)
  {
    // The pending delayed write is cancelled first so it does not produce a second write right
    // after this one.
    cancelMinWritePublishTimer();
    generateAndOutputJson(context);
  }

  protected final void generateAndOutputJson(Context context)
  {
    // Disabled or stopped schemas never write; the export license check runs before any work is
    // done.
    if (!getEnabled() || !isRunning())
    {
      return;
    }
    LicenseLimit.checkExportLicensed();

    // The lock allows only one generation at a time on this schema, so writes to output and
    // lastUpdated from different threads cannot interleave.
    synchronized (mutex)
    {
      doWithContext(context, () -> {
        if (logger.isLoggable(Level.FINE))
        {
          logger.fine(String.format("doGenerateJson called for schema %s", getName()));
        }
        // Queries run first so that on-demand query results are fresh when the members are
        // serialised.
        processQueries(context);
        JSONStringer json = new JSONStringer();
        Exception schemaGenException = null;
        try
        {
          // A JSON or permission failure stops serialisation; the partial text is logged only at
          // FINE, and the writer is replaced so none of it reaches the output.
          process(json, false);
        }
        catch (JSONException | PermissionException e)
        {
          schemaGenException = e;
          String msg = getName() + " Failed to process json schema: " + e.getMessage();
          if (logger.isLoggable(Level.FINE))
          {
            msg += '\n' + json.toString();
          }
          // this may be json in a half-generated state
          json = new JSONStringer();
          logger.log(Level.SEVERE, msg, e);
        }

        // A fresh JSONStringer with nothing written returns null from toString, as in org.json, so
        // after a failure the output becomes the default string.
        String output = json.toString();
        setOutput(output != null ? output : DEFAULT_OUTPUT);
        // The timestamp is set even when generation failed, and it is what maxWriteTimeExceeded
        // compares against.
        setLastUpdated(BAbsTime.now());

        // Post processors run after every generation and receive the exception, which is null when
        // serialisation succeeded.
        postProcessors(schemaGenException);
      });
    }

    if (logger.isLoggable(Level.FINE))
    {
      logger.fine(String.format("doGenerateJson complete for schema %s", getName()));
    }
  }

  // Under cov this starts the periodic query timer if it is not running yet; under onDemandOnly
  // with a positive interval the queries are run here on each call.
  protected void processQueries(Context context)
  {
    startQueryExecutionTimer(context);
    if (shouldRunQueries())
    {
      doExecuteQueries(context);
    }
  }

  protected void cancelMinWritePublishTimer()
  {
    if (!minWritePublishTicket.isExpired())
    {
      minWritePublishTicket.cancel();
      minWritePublishTicket = Clock.expiredTicket;
    }
  }

  protected boolean shouldRunQueries()
  {
    // Both query paths in processQueries require a positive interval; this one covers only the
    // onDemandOnly strategy.
    return isRunning() && getEnabled() && queryIntervalIsSet() &&
           getConfig().getTuningPolicy().getUpdateStrategy() == BJsonSchemaUpdateStrategy.onDemandOnly;
  }

  protected boolean queryIntervalIsSet() {
    // A zero query interval switches query execution off for both strategies.
    return getQueries().getQueryInterval().getMillis() > 0;
  }

  // Queries resolve against the station with the current thread's context; a failure is logged at
  // SEVERE and not rethrown, so generation carries on with whatever results the queries hold.
  public void doExecuteQueries(Context context) {
    if (!isRunning()) {
      return;
    }

    doWithContext(context, () -> {
      try {
        queryRunner.executeQueries(getBaseObject(), currentContext.get());
      } catch (QueryFailException e) {
        logger.severe(String.format("Json Schema [%s] query execution failed: [%s]", getName(), e.getMessage()));
      }
    });
  }

  public void doClearCache()
  {
    // Listeners hear cacheCleared only while running, but each query's last result is reset in
    // every case.
    if (isRunning())
    {
      fireSchemaModified(BSchemaEvent.cacheCleared);
    }

    for (BJsonSchemaQuery query : getQueries().getChildren(BJsonSchemaQuery.class))
    {
      query.clearLastResult();
    }
  }

  public void doClearOutput()
  {
    // Resets output to the default string and lastUpdated to the default time.
    setOutput(DEFAULT_OUTPUT);
    setLastUpdated(BAbsTime.DEFAULT);
  }


  public OrdTarget getOrdTarget(BJsonSchemaBoundMember member, BObject overrideBase) {
    // The member's binding is resolved against the given base, or the station when none is given,
    // using the context active on this thread.
    OrdTarget target = member.getBinding().resolve(overrideBase != null ? overrideBase : getBaseObject(), currentContext.get());
    return target;
  }

  /**
   * Utility to handle reentrancy into a schema. If the context were kept in a mutable property of the schema,
   * a re-entrant call on the same thread could overwrite it.
   *
   * To handle this the call context is saved into a thread local and this method sets/restores this context
   * so that any code that ends up calling on the same thread into this schema can get access to the correct existing
   * call context.
   *
   * If a null context is passed a service context is created.
   */
  private void doWithContext(Context context, Runnable r)
  {
    // Only the outermost call on a thread installs and later removes the context; nested calls
    // reuse it, so an inner call cannot remove it while the outer call still needs it.
    boolean contextAlreadySet = currentContext.get() != null;
    if (!contextAlreadySet)
    {
      setCurrentContext(context);
    }
    try
    {
      r.run();
    }
    finally
    {
      if (!contextAlreadySet)
      {
        currentContext.remove();
      }
    }
  }

  private void setCurrentContext(Context context) {
    // A missing context is replaced by a service context; whenever the user differs from the last
    // recorded one, including the first call when none is recorded, cacheCleared is fired
    // synchronously before any work runs for the new user.
    if (context == null) {
      context = JsonSchemaSecurity.createServiceContext();
    }
    currentContext.set(context);

    if (context != null && context.getUser() != null) {
      String user = context.getUser().getName();
      if (!user.equals(lastUser)) {
        synchronousSchemaEvent(BSchemaEvent.cacheCleared);
        lastUser = user;
      }
    }
  }

  // Plain schemas are not relative, which lets requiresMemberSubscriptions enable subscriptions
  // under cov; subclasses can override this.
  public boolean isRelative() {
    return false;
  }

  public BJsonSchemaMetrics getMetrics() {
    return getConfig().getDebug().getMetrics();
  }

  // Bindings and queries resolve from the station unless a subclass returns another base.
  public BComplex getBaseObject() {
    return Sys.getStation();
  }

  // Holds the call context only during doWithContext, so each thread sees its own context and
  // other threads are unaffected.
  protected final ThreadLocal<Context> currentContext = new ThreadLocal<>();
  // Runs the query folder's queries on behalf of this schema.
  protected final QueryRunner queryRunner = new QueryRunner(this);
  // Both tickets start as the expired ticket, which this class uses to mean that no timer is
  // active.
  private Clock.Ticket queryExecuteTicket = Clock.expiredTicket;
  private Clock.Ticket minWritePublishTicket = Clock.expiredTicket;

  // Text written to output when generation yields null or the output is cleared.
  private static final String DEFAULT_OUTPUT = BString.DEFAULT.toString();
  // User of the most recent context set by setCurrentContext; a change of user triggers a
  // synchronous cache clear.
  private String lastUser;
  // Private lock taken by generateAndOutputJson so that only one generation runs at a time on this
  // schema.
  private final Object mutex = new Object();
}
