package com.norderio.jsonToolkit.outbound.schema.relative;

import com.norderio.jsonToolkit.outbound.schema.query.QueryFailException;
import com.norderio.jsonToolkit.util.LicenseLimit;
import com.norderio.jsonToolkit.util.ParentLegal;

import java.util.logging.Level;

import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.Generated;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * BBaseQuery defines the search to be performed in the station in order to generate Base component instances
 * for use in a BRelativeJsonSchema.
 */
@NiagaraType()
@NiagaraProperties({
    @NiagaraProperty(
        name = "status",
        type = "BStatus",
        defaultValue = "BStatus.ok",
        flags = 1
    ),
    @NiagaraProperty(
        name = "faultCause",
        type = "String",
        defaultValue = "BString.DEFAULT",
        flags = 1
    ), 
    @NiagaraProperty(
        name = "baseQuery",
        type = "BOrd",
        defaultValue = "BOrd.DEFAULT",
        flags = 8,
        facets = {
            @Facet("BFacets.make(BFacets.TARGET_TYPE, \"bql:BqlScheme\")")
        }
    ),
    @NiagaraProperty(
        name = "publishInterval",
        type = "BRelTime",
        defaultValue = "BRelTime.makeHours(24)",
        flags = 0,
        facets = @Facet(name="BFacets.MIN", value="BRelTime.DEFAULT")
    ),
    @NiagaraProperty(
        name = "lastPublishCount",
        type = "int",
        defaultValue = "0",
        flags = 65539
    ),
    @NiagaraProperty(
        name = "lastPublishTime",
        type = "BAbsTime",
        defaultValue = "BAbsTime.DEFAULT",
        flags = 65539
    )
})
public class BBaseQuery extends BComponent {

  /**
   * Slot for the <code>status</code> - the health of this object
   * 
   * default = <code>"BStatus.ok"</code>
   * 
   * flags: <code>1</code>
   */
  @Generated
  public static final Property status = newProperty(1, BStatus.ok, null);
  
  /**
   * Get the <code>status</code> - the health of this object
   * <p>
   * This property maintains the health of this object
   * </p>
   * 
   * default = <code>"BStatus.ok"</code>
   * 
   * flags: <code>1</code>
   */
  @Generated
  public BStatus getStatus() {
    return (BStatus)get(status);
  }
  
  /**
   * Set the <code>status</code> - the health of this object
   * <p>
   * This property maintains the health of this object
   * </p>
   * 
   * default = <code>"BStatus.ok"</code>
   * 
   * flags: <code>1</code>
   */
  @Generated
  public void setStatus(BStatus v) {
    set(status, v, null);
  }
  
  /**
   * Slot for the <code>faultCause</code> - the reason for the current status
   * 
   * default = <code>"BString.DEFAULT"</code>
   * 
   * flags: <code>1</code>
   */
  @Generated
  public static final Property faultCause = newProperty(1, BString.DEFAULT, null);
  
  /**
   * Get the <code>faultCause</code> - the reason for the current status
   * <p>
   * This property explains the reason for the current status
   * </p>
   * 
   * default = <code>"BString.DEFAULT"</code>
   * 
   * flags: <code>1</code>
   */
  @Generated
  public String getFaultCause() {
    return getString(faultCause);
  }
  
  /**
   * Set the <code>faultCause</code> - the reason for the current status
   * <p>
   * This property explains the reason for the current status
   * </p>
   * 
   * default = <code>"BString.DEFAULT"</code>
   * 
   * flags: <code>1</code>
   */
  @Generated
  public void setFaultCause(String v) {
    setString(faultCause, v, null);
  }
  
  /**
   * Slot for the <code>baseQuery</code> - the BQL query that returns the set of base devices or points
   * 
   * default = <code>"BOrd.DEFAULT"</code>
   * 
   * flags: <code>8</code>
   */
  @Generated
  public static final Property baseQuery = newProperty(8, BOrd.DEFAULT, BFacets.make("targetType", "bql:BqlScheme"));
  
  /**
   * Get the <code>baseQuery</code> - the BQL query that returns the set of base devices or points
   * 
   * default = <code>"BOrd.DEFAULT"</code>
   * 
   * flags: <code>8</code>
   */
  @Generated
  public BOrd getBaseQuery() {
    return (BOrd)get(baseQuery);
  }
  
  /**
   * Set the <code>baseQuery</code> - the BQL query that returns the set of base devices or points
   * 
   * default = <code>"BOrd.DEFAULT"</code>
   * 
   * flags: <code>8</code>
   */
  @Generated
  public void setBaseQuery(BOrd v) {
    set(baseQuery, v, null);
  }
  
  /**
   * Slot for the <code>publishInterval</code> - time interval at which this query should be refreshed.
   * 
   * default = <code>"BRelTime.makeHours(24)"</code>
   * min value: BRelTime.DEFAULT
   * 
   * flags: <code>0</code>
   */
  @Generated
  public static final Property publishInterval = newProperty(0, BRelTime.makeHours(24), BFacets.make("min", BRelTime.DEFAULT));
  
  /**
   * Get the <code>publishInterval</code> - time interval at which this query should be refreshed.
   * 
   * default = <code>"BRelTime.makeHours(24)"</code>
   * min value: BRelTime.DEFAULT
   * 
   * flags: <code>0</code>
   */
  @Generated
  public BRelTime getPublishInterval() {
    return (BRelTime)get(publishInterval);
  }
  
  /**
   * Set the <code>publishInterval</code> - time interval at which this query should be refreshed.
   * 
   * default = <code>"BRelTime.makeHours(24)"</code>
   * min value: BRelTime.DEFAULT
   * 
   * flags: <code>0</code>
   */
  @Generated
  public void setPublishInterval(BRelTime v) {
    set(publishInterval, v, null);
  }
  
  /**
   * Slot for the <code>lastPublishCount</code> - count of how many items were published in the last query execution
   * 
   * default = <code>"0"</code>
   * 
   * flags: <code>65539</code>
   */
  @Generated
  public static final Property lastPublishCount = newProperty(65539, 0, null);
  
  /**
   * Get the <code>lastPublishCount</code> - count of how many items were published in the last query execution
   * 
   * default = <code>"0"</code>
   * 
   * flags: <code>65539</code>
   */
  @Generated
  public int getLastPublishCount() {
    return getInt(lastPublishCount);
  }
  
  /**
   * Set the <code>lastPublishCount</code> - count of how many items were published in the last query execution
   * 
   * default = <code>"0"</code>
   * 
   * flags: <code>65539</code>
   */
  @Generated
  public void setLastPublishCount(int v) {
    setInt(lastPublishCount, v, null);
  }
  
  /**
   * Slot for the <code>lastPublishTime</code> - the last time the query was executed
   * 
   * default = <code>"BAbsTime.DEFAULT"</code>
   * 
   * flags: <code>65539</code>
   */
  @Generated
  public static final Property lastPublishTime = newProperty(65539, BAbsTime.DEFAULT, null);
  
  /**
   * Get the <code>lastPublishTime</code> - the last time the query was executed
   * 
   * default = <code>"BAbsTime.DEFAULT"</code>
   * 
   * flags: <code>65539</code>
   */
  @Generated
  public BAbsTime getLastPublishTime() {
    return (BAbsTime)get(lastPublishTime);
  }
  
  /**
   * Set the <code>lastPublishTime</code> - the last time the query was executed
   * 
   * default = <code>"BAbsTime.DEFAULT"</code>
   * 
   * flags: <code>65539</code>
   */
  @Generated
  public void setLastPublishTime(BAbsTime v) {
    set(lastPublishTime, v, null);
  }

//region Type

  @Override
  @Generated
  public Type getType() {
    return TYPE;
  }
  
  @Generated
  public static final Type TYPE = Sys.loadType(BBaseQuery.class);

//endregion Type

  //region Constructors and Initialization

  public void changed(final Property property, final Context cx) {
    if (!isRunning())
      return;

    if (property.equals(baseQuery) && getSchema().getEnabled()) {
      republish();
    } else if (property.equals(publishInterval)) {
      // publish interval changed; reset the timer - the parent class will do it
      getSchema().changed(property, cx);
    }
  }

  //endregion Constructors and Initialization

  //region Public methods

  /**
   * Unregister and unsubscribe all registered slots, and rerun the query
   */
  void republish() {
    if (!isRunning())
      return;

    getSchema().unregisterAndUnsubscribeAll();
    publish();
  }

  /**
   * Run the base schema query, and add each result to the parent BRelativeJsonSchema's base item queue.
   */
  void publish() {
    if (!isRunning())
      return;

    if (BRelativeJsonSchema.logger.isLoggable(Level.FINEST))
      BRelativeJsonSchema.logger.finest(getName() + " Entering publish");

    LicenseLimit.checkExportLicensed();
    synchronized (publishMutex) {
      // Validate the schemaQuery - an exception is thrown if invalid
      try {
        BITable<BComplex> result = resolveBaseQuery();
        enqueueBaseItems(result);
      } catch (QueryFailException qfe) {
        failReport(qfe);
      }
    }

  }

  //endregion Public methods

  //region Private methods

  @SuppressWarnings("unchecked")
  private BITable<BComplex> resolveBaseQuery() throws QueryFailException {
    // Validate the schemaQuery - an exception is thrown if invalid
    if (getBaseQuery() == null || getBaseQuery().equals(BOrd.NULL)){
      throw new QueryFailException(LEX.getText("baseUndefined"));
    }

    if (BRelativeJsonSchema.logger.isLoggable(Level.FINE))
      BRelativeJsonSchema.logger.fine(String.format("Publishing base query %s for relative schema %s", getBaseQuery(), getSchema().getName()));

    try {
      BObject candidate = getBaseQuery().get(Sys.getStation());

      if (candidate instanceof BITable) {
        return (BITable<BComplex>) candidate;
      } else {
        throw new QueryFailException(
                String.format("%s %s %s [%s]", getSchema().getName(), TYPE.getTypeName(),
                        LEX.getText("tableRequired"), getBaseQuery())
        );
      }
    } catch (BajaRuntimeException e) {
      throw new QueryFailException(
              String.format("%s %s", LEX.getText("baseQueryFailed"), e.getMessage()), e
      );
    }
  }

  private void enqueueBaseItems(BITable<BComplex> result) {
    int itemCount = 0;
    boolean nonBComplexEncountered = false;
    boolean unresolvedEncountered = false;

    try(TableCursor<BComplex> c = result.cursor())
    {
      while (c.next()) {
        try {
          BComplex base = c.get();

          getSchema().enqueueBase(base);
          ++itemCount;
        } catch (ClassCastException cce) { // Result of query wasn't a BComplex object?
          nonBComplexEncountered = true;
          BRelativeJsonSchema.logger.log(Level.WARNING,
                  String.format("Json Schema %s Query returned non BValue? %s for query %s",
                          getSchema().getName(), cce.getMessage(), getBaseQuery())
          );
        } catch (UnresolvedException ue) {
          unresolvedEncountered = true;
          failReport(new QueryFailException(
                  LEX.getText("baseInvalid"), ue
          ));
        }
      }
    }

    setLastPublishCount(itemCount);
    setLastPublishTime(BAbsTime.now());

    if (nonBComplexEncountered)
      failReport(new QueryFailException(LEX.getText("baseNonComplex")));
    else if (itemCount < 1)
      failReport(new QueryFailException(LEX.getText("baseNoObjects")));
    else if (!unresolvedEncountered) {
      setStatus(BStatus.ok);
      setFaultCause("");
    }

    if (BRelativeJsonSchema.logger.isLoggable(Level.FINE))
      BRelativeJsonSchema.logger.fine(
              getSchema().getName() + ": Base count: " + itemCount + ", with components only: " +
                      nonBComplexEncountered
      );
  }

  private void failReport(Exception e) {
    setStatus(BStatus.fault);
    setFaultCause(e.getLocalizedMessage());
    BRelativeJsonSchema.logger.log(
            Level.WARNING, getSchema().getName() + ' ' + e.getLocalizedMessage() +
                    getBaseQuery(),
                    e
    );
  }
  //endregion Private methods

  //region Private fields and constants

  private final Object publishMutex = new Object();

  //endregion Private fields and constants

  //region Object access

  private BRelativeJsonSchema getSchema() {
    return (BRelativeJsonSchema)getParent();
  }

  @Override
  public boolean isParentLegal(BComponent component) {
    return ParentLegal.is(this, component, BRelativeJsonSchema.TYPE);
  }

  //endregion Object access

  //region Localization
  @Override
  public BIcon getIcon() {
    return BIcon.std("animate.png");
  }

  private static final Lexicon LEX = Lexicon.make(BBaseQuery.class);

  //endregion
}
