package com.norderio.jsonToolkit.outbound.schema;

import com.tridium.json.JSONException;
import com.tridium.json.JSONStringer;
import com.tridium.json.JSONWriter;
import com.tridium.util.IPrefixLoggable;
import com.tridium.util.PrefixLogUtil;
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
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaUtil;
import com.norderio.jsonToolkit.util.LicenseLimit;
import com.norderio.jsonToolkit.util.ParentLegal;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.Generated;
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

@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "output",
    type = "String",
    defaultValue = "BString.DEFAULT",
    flags = 11,
    facets = {
      @Facet("BFacets.make(BFacets.FIELD_EDITOR, BString.make(\"jsonToolkit:JsonOutputWidget\"))"),
      @Facet("BFacets.make(BFacets.UX_FIELD_EDITOR, BString.make(\"jsonToolkit:JsonOutputEditor\"))")
    }
  ),
  @NiagaraProperty(
    name = "enabled",
    type = "boolean",
    defaultValue = "true"
  ),
  @NiagaraProperty(
    name = "status",
    type = "BStatus",
    defaultValue = "BStatus.down",
    flags = 3
  ),
  @NiagaraProperty(
    name = "faultCause",
    type = "String",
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
    type = "BJsonSchemaConfigFolder",
    defaultValue = "new BJsonSchemaConfigFolder()"
  ),
  @NiagaraProperty(
    name = "queries",
    type = "BJsonSchemaQueryFolder",
    defaultValue = "new BJsonSchemaQueryFolder()"
  )
})
@NiagaraActions({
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
  ),
  @NiagaraAction(
    name = "minWriteExpired",
    flags = 4
  )
})
@NiagaraTopic(
  name = "schemaModified",
  eventType = "BSchemaEvent"
)

/*
Root of a schema tree.
 */
public class BJsonSchema extends BJsonSchemaMember
  implements LicenseLimit, IPrefixLoggable
{
  /*+ <editor-fold desc="BEAN PROPERTIES"> +*/
  public BStatus getStatus() { return (BStatus) get(status); }

  @Override
  public void setStatus(BStatus v) { set(status, v, null); }

  public String getFaultCause() { return getString(faultCause); }

  @Override
  public void setFaultCause(String v) { setString(faultCause, v, null); }
  /*+ </editor-fold> +*/
  /*+ <editor-fold desc="BEAN CONDENSED"> +*/
  public String getOutput()  { return getString(output); }  

  public void setOutput(String v)  { setString(output, v, null); }

  public boolean getEnabled()  { return getBoolean(enabled); }
  public void setEnabled(boolean v)  { setBoolean(enabled, v, null); }

  public BAbsTime getLastUpdated()  { return (BAbsTime)get(lastUpdated); }
  public void setLastUpdated(BAbsTime v)  { set(lastUpdated, v, null); }

  public BJsonSchemaConfigFolder getConfig()  { return (BJsonSchemaConfigFolder)get(config); }
  
  public void setConfig(BJsonSchemaConfigFolder v)  { set(config, v, null); }

  public BJsonSchemaQueryFolder getQueries()  { return (BJsonSchemaQueryFolder)get(queries); }
  
  public void setQueries(BJsonSchemaQueryFolder v)  { set(queries, v, null); }

  /*+ </editor-fold> +*/
  /*+ <editor-fold desc="BEAN ACTIONS"> +*/
  public void generateJson() { invoke(generateJson, null, null); }

  public void forceGenerateJson() { invoke(forceGenerateJson, null, null); }

  public void clearCache() { invoke(clearCache, null, null); }

  public void clearOutput() { invoke(clearOutput, null, null); }

  public void executeQueries() { invoke(executeQueries, null, null); }

  public void minWriteExpired() { invoke(minWriteExpired, null, null); }

  /*+ </editor-fold> +*/
  /*+ <editor-fold desc="BEAN TOPICS"> +*/
  public void fireSchemaModified(BSchemaEvent event) { fire(schemaModified, event, null); }

  /*+ </editor-fold> +*/
  /*+ <editor-fold desc="BEAN SLOTS"> +*/
  public static final Property output = newProperty(11, BString.DEFAULT, BFacets.make(BFacets.make(BFacets.FIELD_EDITOR, BString.make("jsonToolkit:JsonOutputWidget")), BFacets.make(BFacets.UX_FIELD_EDITOR, BString.make("jsonToolkit:JsonOutputEditor"))));
  public static final Property enabled = newProperty(0, true, null);
  public static final Property status = newProperty(3, BStatus.down, null);
  public static final Property faultCause = newProperty(3, "", null);
  public static final Property lastUpdated = newProperty(11, BAbsTime.NULL, null);
  public static final Property config = newProperty(0, new BJsonSchemaConfigFolder(), null);
  public static final Property queries = newProperty(0, new BJsonSchemaQueryFolder(), null);
  public static final Action generateJson = newAction(2064, null);
  public static final Action forceGenerateJson = newAction(2064, null);
  public static final Action clearCache = newAction(16, null);
  public static final Action clearOutput = newAction(16, null);
  public static final Action executeQueries = newAction(16, null);
  public static final Action minWriteExpired = newAction(4, null);
  public static final Topic schemaModified = newTopic(0, null);

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJsonSchema.class);

  //endregion

  /*+ <editor-fold desc="LIFECYCLE CALLBACKS"> +*/
  //region LIFECYCLE CALLBACKS

  public void descendantsStarted(){
    // If the station is already at steady state, for example when the schema is added or enabled
    // at runtime, run the steady-state step now.
    if (getEnabled() && isRunning()) {
      setup();
      if (Sys.atSteadyState()) {
        atSteadyState();
      }
    }
  }

  public void atSteadyState(){
    if (isRunning() && getEnabled() && getConfig().getTuningPolicy().getWriteOnStart())
    {
      generateJson();
    }
  }

  @Override
  public void changed(Property property, Context context) {
    super.changed(property, context);
    // Changes while not running are ignored. descendantsStarted performs setup once the schema
    // starts.
    if (!isRunning()) { return; }

    if (property.equals(enabled)) {
      if (getEnabled()) {
        setup();
        if (getConfig().getTuningPolicy().getWriteOnEnabled())
        {
          generateJson();
        }
      } else {
        disableAll();
      }
    } else if (property.getName().equals(BJsonSchemaQueryFolder.queryInterval.getName()) ||
        property.getName().equals(BJsonSchemaTuningPolicy.updateStrategy.getName())) {
      // Re-evaluate scheduling queryExecuteTicket
      cancelQueryExecutionTimer();
      // The timer was cancelled just above, so this may start it afresh with the new interval or
      // strategy.
      processQueries(context, false);

      // Cancel a running minWrite window. Minwrite timer will
      // be reset when output is generated again.
      cancelMinWritePublishTimer();
    } else if (property.equals(output)) {
      getConfig().getDebug().getMetrics().outputChanged(getOutput());
      PrefixLogUtil.logWithPrefix(JsonSchemaUtil.logger, Level.FINE, () -> String.format("Json schema [%s] new output [%s]", getName(), getOutput()), this);
    }

    // At the end of the change cycle we may need to fire a schema modification to update subscriptions
    if (property.getName().equals(BJsonSchemaTuningPolicy.updateStrategy.getName())) {
      fireSchemaModified(requiresMemberSubscriptions() ? BSchemaEvent.subscriptionsEnabled
                                                      : BSchemaEvent.subscriptionsDisabled);
    }
  }

  private void setup() {
    // Rebuild subscription list if necessary
    if (requiresMemberSubscriptions()) {
      fireSchemaModified(BSchemaEvent.subscriptionsEnabled);
    }

    // Start the query timer or run the queries, depending on the update strategy
    processQueries(null, false);
  }

  /*
  Initialise the licensing property before the rest of startup
   */
  @Override
  public void started()
  {
    initLicenseProperty();
    super.started();
  }

  @Override
  public void stopped() throws Exception
  {
    super.stopped();
    disableAll();
  }

  @Override
  public boolean isParentLegal(BComponent parent) {
    // A nested schema throws rather than returning false, so the add fails with the
    // "cannotNestSchema" message. With checks disabled every parent is accepted.
    if (!ParentLegal.disableChecks && parent instanceof BJsonSchema) {
      throw new IllegalParentException(TYPE.getModule().getModuleName(), "cannotNestSchema", null);
    } else {
      return true;
    }
  }

  @Override
  public boolean isChildLegal(BComponent child) {
    // Properties and property lists are rejected even though they are members. Only other members
    // and post processors may sit directly under a schema.
    boolean check = (child instanceof BIJsonSchemaMember || child instanceof BIPostProcessor) && !(child instanceof BIJsonProperty) && !(child instanceof BJsonSchemaPropertyList);
    if (ParentLegal.disableChecks) {
      // With checks disabled an illegal child is only logged, and it is still accepted.
      if (!check) {
        JsonSchemaUtil.logger.severe("Child not allowed on Schema: " + child.toDebugString() + " @ " + this.toDebugString());
      }

      return true;
    } else {
      return check;
    }
  }

  @Override
  public void checkAdd(String name, BValue value, int flags, BFacets facets, Context context) {
    super.checkAdd(name, value, flags, facets, context);
    // The single-root rule is enforced only while running. A schema loaded with several members
    // keeps them, and getRoot returns the first.
    if (!isRunning()) {
      return;
    }

    if (value.getType().is(BIJsonSchemaMember.TYPE)) {
      BIJsonSchemaMember[] members = getChildren(BIJsonSchemaMember.class);
      // Example: adding a second member throws, and the existing root stays.
      if (members.length >= 1) {
        throw new JsonSchemaConfigException(this.getName() + ": Only 1 root member permitted");
      }
    }

  }

  //endregion
  /*+ <editor-fold desc="BEAN METHODS"> +*/
  //region BEAN METHODS

  @Override public String getJsonName()
  {
    // The schema contributes no key of its own. Its output is that of its child members.
    return "";
  }

  /*
  Process the child json members
   */
  @Override
  public void process(JSONWriter jsonWriter, boolean jsonKeysValid) {
    processChildJsonMembers(jsonWriter, jsonKeysValid);
  }

  public BJsonSchemaMember getRoot()
  {
    BJsonSchemaMember[] members = getChildren(BJsonSchemaMember.class);

    // Returns null when the schema has no member.
    if (members.length > 0) {
      return members[0];
    } else {
      return null;
    }
  }

  //endregion
  /*+ </editor-fold> +*/
  /*+ <editor-fold desc="QUERIES/WRITE"> +*/
  //region QUERIES/WRITE

  /**
   * Cancels all activity currently occurring on schema.
   */
  protected void disableAll()
  {
    cancelMinWritePublishTimer();
    cancelQueryExecutionTimer();
    // The event is fired only while running. Timers and cache are cleared regardless.
    if (isRunning()) {
      fireSchemaModified(BSchemaEvent.subscriptionsDisabled); // to stop subscribing to members
    }
    clearCache();
  }

  /**
   * If update strategy is cov, a query interval is set & timer is inactive, starts it.
   *
   * @param context Context of invocation
   * @return boolean when timer is started
   */
  protected boolean startQueryExecutionTimer(Context context){
    boolean timerStarted = false;
    // The expired-ticket check stops repeated calls from stacking periodic timers. Timers exist
    // only under cov with an interval above zero.
    if (getEnabled() && isRunning() &&
      getConfig().getTuningPolicy().getUpdateStrategy() == BJsonSchemaUpdateStrategy.cov
      && queryExecuteTicket.isExpired() && queryIntervalIsSet())
    {
      queryExecuteTicket = Clock.schedulePeriodically(BJsonSchema.this, getQueries().getQueryInterval(),
        executeQueries, null);
      timerStarted = true;
    }
    return timerStarted;
  }

  /**
   * Cancels the query execution ticket and sets it to expired ticket
   */
  private void cancelQueryExecutionTimer(){
    if (!queryExecuteTicket.isExpired())
    {
      queryExecuteTicket.cancel();
      // Reset to the expired ticket, so the isExpired check in startQueryExecutionTimer can
      // schedule a new one.
      queryExecuteTicket = Clock.expiredTicket;
    }
  }

  /**
   * @return true when an on-demand strategy is used, a query interval is set and schema is enabled
   */
  protected boolean shouldRunQueries(){
    // Under onDemandOnly the queries run on every generation. Under cov the periodic timer runs
    // them instead.
    return isRunning() && getEnabled() && queryIntervalIsSet()
      && getConfig().getTuningPolicy().getUpdateStrategy() == BJsonSchemaUpdateStrategy.onDemandOnly;
  }

  protected boolean queryIntervalIsSet()
  {
    // An interval of zero or less disables queries in both strategies.
    return getQueries().getQueryInterval().getMillis() > 0;
  }

  /**
   * Cancels the write ticket
   */
  protected void cancelMinWritePublishTimer()
  {
    if (!minWriteTicket.isExpired())
    {
      PrefixLogUtil.logWithPrefix(JsonSchemaUtil.logger, Level.FINE, () -> "Cancelling minWrite timer for schema: " + schemaName(), this);
      minWriteTicket.cancel();
      minWriteTicket = Clock.expiredTicket;
    }
  }

  private void updateMinWriteTimer(){
    final BRelTime minWrite = getConfig().getTuningPolicy().getMinWriteTime();
    // With a DEFAULT minWrite no window is kept. Otherwise the window restarts from this
    // generation.
    if (!minWrite.equals(BRelTime.DEFAULT))
    {
      cancelMinWritePublishTimer();
      PrefixLogUtil.logWithPrefix(JsonSchemaUtil.logger, Level.FINE, () -> "Updating minWrite timer for schema: " + schemaName(), this);
      minWriteTicket = Clock.schedule(BJsonSchema.this, minWrite, minWriteExpired, null);
    }
  }

  /**
   * @return true if there needs to be subscriptions of all bound members
   */
  public boolean requiresMemberSubscriptions()
  {
    // Relative schemas never subscribe to members, whatever the strategy.
    return getConfig().getTuningPolicy().getUpdateStrategy() == BJsonSchemaUpdateStrategy.cov && !isRelative();
  }

  /**
   * Either publish output or schedule it for publication based on tuning configuration.
   *
   * @param context The execution context to resolve the OrdTarget with.
   */
  public final void requestGenerateJson(Context context)
  {
    PrefixLogUtil.logWithPrefix(JsonSchemaUtil.logger, Level.FINE, () -> String.format("requestGenerateJson called for schema %s", getName()), this);
    getConfig().getDebug().getMetrics().incrementRequestCounter();
    final BRelTime minWrite = getConfig().getTuningPolicy().getMinWriteTime();
    // A DEFAULT minWrite means no throttling. If the output is older than maxWrite, the window is
    // skipped and output is written at once. Example: with maxWrite 60s and lastUpdated 90s ago,
    // the request generates now.
    if (minWrite.equals(BRelTime.DEFAULT) || maxWriteTimeExceeded())
    {
      generateAndOutputJson(context);
    } else {
      if (!minWrite.equals(BRelTime.DEFAULT))
      {
        // This shares the mutex with generateAndOutputJson, so the deferral decision cannot
        // interleave with a generation that is restarting the window.
        synchronized (mutex)
        {
          // Generate at once only when no minWrite window is running and no request is already
          // waiting. Otherwise set the flag and let doMinWriteExpired produce a single output when
          // the window ends. Example: with a 5s minWrite and output at t=0, requests at t=2 and
          // t=3 become one generation at t=5.
          if (minWriteTicket == null || (minWriteTicket.isExpired() && !requestDuringMinWritePeriod.get()))
          {
            generateAndOutputJson(context);
          } else {
            PrefixLogUtil.logWithPrefix(JsonSchemaUtil.logger, Level.FINE, () -> "Request during minWrite window, request deferred for schema: " + schemaName(), this);
            requestDuringMinWritePeriod.set(true);
          }
        }
      }
    }
  }

  /**
   * @return The current user executing this threadpool thread or 'system'
   */
  public String currentUser()
  {
    Context ctx = currentContext.get();
    // If context is null we are the system performing an action
    return ctx == null ? "system" : ctx.getUser().getUsername();
  }

  /**
   * @param value
   *            The value to be checked for read permission of the user's current context
   * @return True if the user has read permission on the inserting component
   */
  public boolean userHasPermission(BValue value)
  {
    return JsonSchemaSecurity.userHasReadPermission(value, currentContext.get());
  }

  /**
   * Compare maxWrite to lastUpdated.
   *
   * @return true if {@link #lastUpdated} exceeds maxWrite.
   */
  private boolean maxWriteTimeExceeded()
  {
    final BRelTime maxWrite = getConfig().getTuningPolicy().getMaxWriteTime();
    // A DEFAULT maxWrite turns this check off. Example: with maxWrite 60s, a lastUpdated 61s ago
    // returns true.
    return maxWrite != BRelTime.DEFAULT && getLastUpdated().isBefore(BAbsTime.now().subtract(maxWrite));
  }

  /**
   * Delegate to requestGenerateJson
   *
   * @param cx
   *            The Execution context from the processed topic
   */
  public void doGenerateJson(Context cx)
  {
    if (JsonSchemaUtil.logger.isLoggable(Level.FINEST))
    {
      JsonSchemaUtil.logger.finest(String.format("Json Schema %s doGenerateJson called", getName()));
    }

    requestGenerateJson(cx);
  }

  /**
   * Do generate and output with the given context.
   *
   * @param cx
   *            The Execution context from the processed topic
   */
  public void doForceGenerateJson(Context cx)
  {
    generateAndOutputJson(cx);
  }

  /**
   * Check if a request came in during the minWrite window and generate it.
   *
   * @param cx The Execution context for generation.
   */
  public void doMinWriteExpired(Context cx)
  {
    if (requestDuringMinWritePeriod.get())
    {
      PrefixLogUtil.logWithPrefix(JsonSchemaUtil.logger, Level.FINE, () -> "Request was made during minWrite window, generate now for schema: "
                                                                  + schemaName(), this);
      // Clear the flag before generating. Requests arriving during the new window, which
      // updateMinWriteTimer starts, are then deferred again rather than lost.
      requestDuringMinWritePeriod.set(false);
      // This goes straight to generation, not through requestGenerateJson, so it is neither
      // deferred again nor counted in the request metric.
      doForceGenerateJson(cx);
    }
  }

  /**
   * Run the queries and generate json output
   *
   * @param context Context to generate json on. Can be null in which case system context is used
   */
  protected final void generateAndOutputJson(Context context) {
    if (getEnabled() && isRunning()) {
      LicenseLimit.checkExportLicensed();
      synchronized (mutex)
      {
        doWithContext(context, () -> {
          PrefixLogUtil.logWithPrefix(JsonSchemaUtil.logger, Level.FINE, () -> String.format("doGenerateJson called for schema %s", getName()), this);
          // Queries run synchronously here, and only when processQueries decides they should.
          // Under cov with the timer already running, nothing runs and the output uses results
          // from the last timer run.
          processQueries(context);
          JSONStringer json = new JSONStringer();
          Exception schemaGenException = null;
          try {
            process(json, false);
          } catch (JSONException | PermissionException e) {
            schemaGenException = e;
            String msg = this.getName() + " Failed to process json schema: " + e.getMessage();
            if (JsonSchemaUtil.logger.isLoggable(Level.FINE)) {
              msg += '\n' + json.toString();
            }
            // Drop the partly written document so half-built JSON is never published. When
            // toString yields null, as allowed below, DEFAULT_OUTPUT is stored.
            json = new JSONStringer();

            JsonSchemaUtil.logger.log(Level.SEVERE, msg, e);
          }

          String output = json.toString();
          setOutput(output != null ? output : DEFAULT_OUTPUT);
          // lastUpdated and the minWrite window are renewed on every generation, forced ones and
          // failed ones included.
          setLastUpdated(BAbsTime.now());
          updateMinWriteTimer();

          // Post processors run even after a failure and receive the exception, or null on
          // success.
          postProcessors(schemaGenException);
        });
      }
      PrefixLogUtil.logWithPrefix(JsonSchemaUtil.logger, Level.FINE, () -> String.format("doGenerateJson complete for schema %s", getName()), this);
    }
  }

  protected void processQueries(Context context, boolean runSynchronously)
  {
    boolean timerStarted = startQueryExecutionTimer(context);
    // When the timer has just started, the queries also run once now instead of waiting a whole
    // interval. Without runSynchronously they run through the executeQueries action.
    if (shouldRunQueries() || timerStarted)
    {
      if (runSynchronously)
      {
        doExecuteQueries(context);
      } else {
        executeQueries();
      }
    }
  }

  protected void processQueries(Context context)
  {
    processQueries(context, true);
  }

  public void doExecuteQueries(Context context)
  {
    // A timer tick or action arriving after stop does nothing.
    if (!isRunning()) {return;}
    doWithContext(context, () -> {
      try
      {
        queryRunner.executeQueries(getBaseObject(), currentContext.get());
      } catch (QueryFailException e)
      {
        // A failed query is only logged. Generation carries on without it.
        JsonSchemaUtil.logger.severe(String.format("Json Schema [%s] query execution failed: [%s]", getName(), e.getMessage()));
      }
    });
  }

  /**
   * Fires a schema update and clears all stored query results
   */
  public void doClearCache(){
    if (isRunning()) {
      fireSchemaModified(BSchemaEvent.cacheCleared);
    }
    // Stored results are cleared even when not running. The event is fired only while running.
    for (BJsonSchemaQuery query: getQueries().getChildren(BJsonSchemaQuery.class))
    {
      query.clearLastResult();
    }
  }

  public void doClearOutput()
  {
    setOutput(DEFAULT_OUTPUT);
    setLastUpdated(BAbsTime.DEFAULT);
  }

  /*
  Resolves a bound member's binding against the override base, or the base object if none is given.
   */
  public OrdTarget getOrdTarget(BJsonSchemaBoundMember member, BObject overrideBase)
  {
    // An override base takes precedence. Otherwise bindings resolve from getBaseObject, in the
    // current thread's context.
    return member.getBinding().resolve(overrideBase != null ? overrideBase : getBaseObject(), currentContext.get());
  }

  /*
  Runs the runnable with the given context as current context, unless one is already set.
   */
  private void doWithContext(Context context, Runnable runnable)
  {
    // Nested calls, such as generation running queries synchronously, reuse the outer context.
    // Only the call that set it removes it, so an inner call cannot clear the context of an outer
    // call still running.
    boolean contextAlreadySet = currentContext.get() != null;

    if (!contextAlreadySet) {
      setCurrentContext(context);
    }

    try {
      runnable.run();
    } finally {
      if (!contextAlreadySet)
      {
        // Remove rather than keep the value, so a later task on the same pooled thread does not
        // inherit this user.
        currentContext.remove();
      }
    }
  }

  /*
  Sets the current context, falling back to the service context when none is given.
   */
  private void setCurrentContext(Context context)
  {
    if (context == null) {
      // A null context means a system invocation, which runs with the service context.
      context = JsonSchemaSecurity.createServiceContext();
    }

    currentContext.set(context);

    if (context != null && context.getUser() != null)
    {
      String user = context.getUser().getName();
      // lastUser starts null, so the first user seen always clears the cache. Every switch between
      // users clears it again.
      if (!user.equals(lastUser)) {
        // When the user changes we will empty the cache.
        synchronousSchemaEvent(BSchemaEvent.cacheCleared);
        lastUser = user;
      }
    }
  }

  /**
   * @return True if this schema is a relative base schema - that is members and queries use relative OrdTargets.
   */
  public boolean isRelative(){
    return false;
  }

  public BJsonSchemaMetrics getMetrics()
  {
    return getConfig().getDebug().getMetrics();
  }

  /**
   * @return The base object to resolve OrdTargets from.
   */
  public BComplex getBaseObject()
  {
    return Sys.getStation();
  }

  public String identifierForLogs()
  {
    return this.getName();
  }

  //endregion
  /*+ </editor-fold> +*/

  /*+------------------------------------------------------------+
    | Private state
    +------------------------------------------------------------+*/

  /**
   * Current context to execute the threaded execution with
   */
  protected final ThreadLocal<Context> currentContext = new ThreadLocal<>();

  protected final QueryRunner queryRunner = new QueryRunner(this);

  private Clock.Ticket queryExecuteTicket = Clock.expiredTicket;

  private Clock.Ticket minWriteTicket = Clock.expiredTicket;

  /**
   * When a request is made during the minWrite period, defer generation for after the minWrite window.
   */
  private final AtomicBoolean requestDuringMinWritePeriod = new AtomicBoolean();

  private static final String DEFAULT_OUTPUT = BString.DEFAULT.toString();

  /**
   * Last user to get the schema. We will clear the cache when this changes.
   */
  private String lastUser;

  // Guards generation and the minWrite deferral decision, so only one generation per schema runs
  // at a time.
  private final Object mutex = new Object();
}
