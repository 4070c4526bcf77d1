package com.norderio.jsonToolkit.outbound.schema.relative;

import com.tridium.util.PrefixLogUtil;
import com.norderio.jsonToolkit.outbound.schema.BJsonSchema;
import com.norderio.jsonToolkit.outbound.schema.BJsonSchemaBoundMember;
import com.norderio.jsonToolkit.outbound.schema.config.BJsonSchemaTuningPolicy;
import com.norderio.jsonToolkit.outbound.schema.config.BJsonSchemaUpdateStrategy;
import com.norderio.jsonToolkit.outbound.schema.query.QueryFailException;
import com.norderio.jsonToolkit.outbound.schema.support.BJsonSchemaService;
import com.norderio.jsonToolkit.outbound.schema.support.BSchemaEvent;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaUtil;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.Generated;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraTopics;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

/**
 * Creates a JSON Document for each station object meeting the query and sends it to an Output.
 * BRelativeJsonSchema extends BJsonSchema to provide a means of sending JSON documents derived from
 * a particular parent object located in the station, together with the direct children (or further descendants)
 * of that parent object.
 * This class runs a background thread that takes each queued base item and generates its output.
 *
 * @see BBaseQuery
 */
@NiagaraType()
@NiagaraProperty(
    name = "baseQuery",
    type = "BBaseQuery",
    defaultValue = "new BBaseQuery()",
    flags = 0
)
@NiagaraActions({
    @NiagaraAction(
        name = "forceGenerateJson",
        flags = 20,
        override = true
    ),
    @NiagaraAction(
        name = "unregisterAndUnsubscribeAll",
        flags = 16
    ),
    @NiagaraAction(
        name = "enqueueBase",
        parameterType = "BComponent",
        defaultValue = "new BComponent()",
        flags = 2052
    )
})
@NiagaraTopics({
    @NiagaraTopic(
        name = "currentBase",
        eventType = "BValue",
        flags = 0
    ),
    @NiagaraTopic(
        name = "currentBaseAndOutput",
        eventType = "BBaseAndOutputPair",
        flags = 0
    )
})
public class BRelativeJsonSchema extends BJsonSchema {

   /**
   * Slot for the <code>baseQuery</code> - the BQL query to be performed that returns a set of base items
   * 
   * default = <code>"new BBaseQuery()"</code>
   * 
   * flags: <code>0</code>
   */
  @Generated
  public static final Property baseQuery = newProperty(0, new BBaseQuery(), null);
  
  /**
   * Get the <code>baseQuery</code> - the BQL query to be performed that returns a set of base items
   * 
   * default = <code>"new BBaseQuery()"</code>
   * 
   * flags: <code>0</code>
   */
  @Generated
  public BBaseQuery getBaseQuery() {
    return (BBaseQuery)get(baseQuery);
  }
  
  /**
   * Set the <code>baseQuery</code> - the BQL query to be performed that returns a set of base items
   * 
   * default = <code>"new BBaseQuery()"</code>
   * 
   * flags: <code>0</code>
   */
  @Generated
  public void setBaseQuery(BBaseQuery v) {
    set(baseQuery, v, null);
  }

  /**
   * Slot for the <code>forceGenerateJson</code> action.
   * forceGenerateJson method overrides BJsonSchema to publish baseQuery.
   * @see BJsonSchema#doForceGenerateJson
   */
  @Generated
  public static final Action forceGenerateJson = newAction(20, null);
  
  /**
   * Slot for the <code>unregisterAndUnsubscribeAll</code> action.
   * Unregister all binds an unsubscribes from COV of each base device's current descendants
   * @see BRelativeJsonSchema#doUnregisterAndUnsubscribeAll
   */
  @Generated
  public static final Action unregisterAndUnsubscribeAll = newAction(16, null);
  
  /**
   * Invoke the <code>unregisterAndUnsubscribeAll</code> action.
   * Unregister all binds an unsubscribes from COV of each base device's current descendants
   * @see BRelativeJsonSchema#doUnregisterAndUnsubscribeAll
   */
  @Generated
  public void unregisterAndUnsubscribeAll() {
    invoke(unregisterAndUnsubscribeAll, null, null);
  }
  
  /**
   * Slot for the <code>enqueueBase</code> action.
   * Add a base item to the internal queue of items to be processed.
   * @see BRelativeJsonSchema#doEnqueueBase
   */
  @Generated
  public static final Action enqueueBase = newAction(2052, new BComponent(), null);
  
  /**
   * Invoke the <code>enqueueBase</code> action.
   * Add a base item to the internal queue of items to be processed.
   * @see BRelativeJsonSchema#doEnqueueBase
   */
  @Generated
  public void enqueueBase(BComponent parameter) {
    invoke(enqueueBase, parameter, null);
  }

  /**
   * Slot for the <code>currentBase</code> topic.
   * Fired when a processed base item is stored
   * @see BRelativeJsonSchema#fireCurrentBase
   */
  @Generated
  public static final Topic currentBase = newTopic(0, null);
  
  /**
   * Fire an event for the <code>currentBase</code> topic.
   * Fired when a processed base item is stored
   * @see BRelativeJsonSchema#currentBase
   */
  @Generated
  public void fireCurrentBase(BValue event) {
    fire(currentBase, event, null);
  }
  
  /**
   * Slot for the <code>currentBaseAndOutput</code> topic.
   * Fired after the base and output properties have been set.
   * @see BRelativeJsonSchema#fireCurrentBaseAndOutput
   */
  @Generated
  public static final Topic currentBaseAndOutput = newTopic(0, null);
  
  /**
   * Fire an event for the <code>currentBaseAndOutput</code> topic.
   * Fired after the base and output properties have been set.
   * @see BRelativeJsonSchema#currentBaseAndOutput
   */
  @Generated
  public void fireCurrentBaseAndOutput(BBaseAndOutputPair event) {
    fire(currentBaseAndOutput, event, null);
  }

  @Override
  @Generated
  public Type getType() {
    return TYPE;
  }
  
  @Generated
  public static final Type TYPE = Sys.loadType(BRelativeJsonSchema.class);
  
  /**
   * Override BJsonSchema's doGenerateJson to execute the baseQuery, which in turn
   * enqueues each result for processing.
   */
  @Override
  public void doGenerateJson(Context cx) {
    getBaseQuery().publish();
  }

  /**
   * Cancel the minimum write publish timer and publish the base query immediately.
   */
  @Override
  public final void doForceGenerateJson(Context cx) {
    cancelMinWritePublishTimer();
    doGenerateJson(cx);
  }

  //region Lifecycle

  @Override
  public void changed(Property property, Context cx)
  {
    if(!isRunning()) {
      return;
    }

    if(property.equals(enabled) && getEnabled() &&
            getConfig().getTuningPolicy().getWriteOnEnabled())
    {
      getBaseQuery().republish();
      return;
    }

    super.changed(property, cx);

    if(property.equals(output) && logger.isLoggable(Level.FINEST)) {
      logger.finest("Relative schema output changed to: " + getOutput());
    }
    // See if the update strategy was changed
    else if(property.getName().equals(BJsonSchemaTuningPolicy.updateStrategy.getName())) {
      // clear out all registered binds and re-register
      subscriptionTable.unregisterAndUnsubscribeAll();
      resetBaseQueryTimer();

      // run a re-query to re-create all subscriptions
      if(getEnabled() && getConfig().getTuningPolicy().getUpdateStrategy() == BJsonSchemaUpdateStrategy.cov) {
        getBaseQuery().republish();
      }
    }
    else if(property.getName().equals(BBaseQuery.publishInterval.getName())) {
      // see if the write interval was changed
      resetBaseQueryTimer();
    }
  }

  @Override
  public boolean isChildLegal(final BComponent component) {
    return component instanceof BBaseQuery || super.isChildLegal(component);
  }

  @Override
  public void started() {
    super.started();

    // Start up the notification Thread
    dequeueThread = new Thread(() -> {
      while(true) {
        try {
          processBase();
        } catch(Throwable t) {
          t.printStackTrace();
          if(t instanceof InterruptedException) {
            PrefixLogUtil.logWithPrefix(BJsonSchemaService.log, Level.FINE, "Exiting relative schema processor thread", this);
            return;
          }
        }
      }
    });

    dequeueThread.setName(getName());
    dequeueThread.setDaemon(true);
    dequeueThread.start();

    // start the periodic query timer if necessary
    startBaseQueryTimer();
  }

  @Override
  protected boolean queryIntervalIsSet() {
    return getBaseQuery().getPublishInterval().getMillis() > 0;
  }

  /**
   * Reset the timers to re-evaluate the query interval settings.
   */
  private void resetBaseQueryTimer() {
    cancelBaseQueryExecutionTimer();
    startBaseQueryTimer();
  }

  /**
   * Start the timer which executes the baseQuery at the configured publish interval, if queries
   * should run and no timer is already running.
   */
  private void startBaseQueryTimer() {
    // If schema should run queries and no timer is running; start the query timer
    if(shouldRunQueries() && baseQueryExecuteTicket.isExpired()) {
      baseQueryExecuteTicket = Clock.schedulePeriodically(
              this, getBaseQuery().getPublishInterval(), generateJson, null);
    }
  }

  /**
   * Cancel the query execution timer if one exists
   */
  private void cancelBaseQueryExecutionTimer() {
    if (!baseQueryExecuteTicket.isExpired()) {
      baseQueryExecuteTicket.cancel();
      baseQueryExecuteTicket = Clock.expiredTicket;
    }
  }


  /**
   * Add the specified component to the base queue for the schema to process.
   */
  public void doEnqueueBase(BComponent baseObject) {
    if (!isRunning())
      return;

    enqueueBase((BComplex) baseObject);
  }

  public void unregister(BJsonSchemaBoundMember member) {
    subscriptionTable.unsubscribe(member);
  }

  /**
   * Unregister and unsubscribes all registered slots.
   */
  public void doUnregisterAndUnsubscribeAll() {
    subscriptionTable.unregisterAndUnsubscribeAll();
  }

  @Override
  public void stopped() throws Exception {
    subscriptionTable.unregisterAndUnsubscribeAll();
    if (dequeueThread != null && dequeueThread.isAlive())
      dequeueThread.interrupt();
    super.stopped();
  }

  @Override
  public OrdTarget getOrdTarget(final BJsonSchemaBoundMember boundMember, BObject contextOverride) {
    OrdTarget ordTarget = super.getOrdTarget(boundMember, contextOverride);

    // When our update strategy is onDemandOnly, no subscriptions are registered.
    // Otherwise the member is registered against the current base item so it is updated when a notification occurs.
    if (getConfig().getTuningPolicy().getUpdateStrategy() != BJsonSchemaUpdateStrategy.onDemandOnly)
      subscriptionTable.register(boundMember, ordTarget, currentBaseItem);

    return ordTarget;
  }

  @Override
  public void doExecuteQueries(Context cx) {
    subscriptionTable.unregisterAndUnsubscribeAll();
    getBaseQuery().publish();
  }

  @Override
  protected void processQueries(final Context cx, final boolean executeNow) {
    if (currentBaseItem != null) {
      if (BJsonSchemaService.log.isLoggable(Level.FINE))
        BJsonSchemaService.log.fine(
                String.format(getName() + " processQueries for base item %s", currentBaseItem.getName() + ' ' + currentBaseItem)
        );

      try {
        queryRunner.executeQueries(getBaseObject(), currentContext.get());
      } catch (QueryFailException e) {
        logger.severe(String.format("Query execution failed for relative schema %s: %s", getName(), e.getMessage()));
      }
    }
  }

  @Override
  protected boolean startQueryExecutionTimer(Context cx) {
    // Relative schemas run their queries in processQueries for each base item.  Do not run the query timer.
    return false;
  }

  public String getCurrentBasePath() {
    return JsonSchemaUtil.getSlotPath(currentBaseItem);
  }

  @Override
  public BComplex getBaseObject() {
    return currentBaseItem;
  }

  void enqueueBase(BComplex base) {
    if (!baseItemQueue.contains(base)) {
      if (logger.isLoggable(Level.FINE))
        logger.fine(String.format("Enqueuing Base Item: [%s] for schema [%s]", JsonSchemaUtil.getSlotPath(base),
                getName()));

      baseItemQueue.add(base);
    } else {
      if (BJsonSchemaService.log.isLoggable(Level.FINE)) BJsonSchemaService.log.fine(
              String.format("Not Enqueuing Duplicate Base Item: [%s] for schema [%s]", JsonSchemaUtil.getSlotPath(base),
                      getName())
      );
    }
  }

  private void processBase() throws InterruptedException {
    synchronized (currentBaseMutex) {
      try {
        currentBaseItem = baseItemQueue.take();

        // Notify listeners of new current base item
        fireCurrentBase(currentBaseItem);
        synchronousSchemaEvent(BSchemaEvent.relativeBaseItemChanged);

        // generate and output the schema
        if (logger.isLoggable(Level.FINE)) logger.fine(
                String.format("processing base item %s", JsonSchemaUtil.getSlotPath(currentBaseItem))
        );
        generateAndOutputJson(null);

        fireCurrentBaseAndOutput(new BBaseAndOutputPair(currentBaseItem, getOutput()));
      } finally {
        // Important to set the current base to null when we're done with it. Allows us to check this value when
        // scheme is disabled and not output any data until a base is processed again.
        currentBaseItem = null;
      }
    }
  }

  @Override
  public boolean isRelative() {
    return true;
  }

  @Override
  protected void disableAll() {
    super.disableAll();
    unregisterAndUnsubscribeAll();
    cancelBaseQueryExecutionTimer();
  }


  @Override
  public BIcon getIcon() {
    return RELATIVE_ICON;
  }

  //endregion Lifecycle

  //region Spy

  @Override
  public void spy(SpyWriter out) throws Exception {
    subscriptionTable.toSpy(out);
    super.spy(out);
  }

  /**
   * Get the size of the base item queue
   */
  public long getQueueSize() {
    return baseItemQueue.size();
  }

  //endregion Spy

  //region Private fields and constants

  private final SubscriptionTable subscriptionTable = new SubscriptionTable(this);

  // A queue for receiving base components.
  private final BlockingQueue<BComplex> baseItemQueue = new LinkedBlockingQueue<>();

  // Guards processing of the current base item; the thread removes components from the queue and processes them
  private final Object currentBaseMutex = new Object();
  private Thread dequeueThread;

  // Currently non-null while the queue is being processed
  private BComplex currentBaseItem;

  // Timer for executing the base query
  private Clock.Ticket baseQueryExecuteTicket = Clock.expiredTicket;

  static final Logger logger = BJsonSchemaService.childLogger("relative");

  private static final BIcon RELATIVE_ICON;

  //endregion Private fields and constants

  //region Static initializations

  static {
    RELATIVE_ICON = BIcon.make("module://jsonToolkit/icons/bracesRelative.png");
  }

  //endregion Static initializations
}
