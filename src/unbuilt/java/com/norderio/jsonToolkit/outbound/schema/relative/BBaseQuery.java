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
 * Resolves the base query ORD of a relative JSON schema and enqueues each
 * resulting base with the schema.
 */
@NiagaraType
@NiagaraProperties
 ({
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
     flags = 8
   ),
   @NiagaraProperty(
     name = "publishInterval",
     type = "BRelTime",
     defaultValue = "BRelTime.makeHours(24)",
     facets = @Facet(name = "BFacets.MIN", value = "BRelTime.DEFAULT")
   ),
   @NiagaraProperty(
     name = "lastPublishCount",
     type = "int",
     defaultValue = "0",
     flags = 65539
   ),
   @NiagaraProperty(
     name = "lastPublishTime",
     type = "baja:AbsTime",
     defaultValue = "BAbsTime.DEFAULT",
     flags = 65539
   )
 })
public class BBaseQuery
   extends BComponent 
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.norderio.jsonToolkit.outbound.schema.relative.BBaseQuery(3681968314)1.0$ @*/

////////////////////////////////////////////////////////////////
// Property "status"
////////////////////////////////////////////////////////////////
  
    /**
   * Slot for the {@code status} property.
   * @see #getStatus
   * @see #setStatus
   */
  public static final Property status = newProperty(1, BStatus.ok, null);
  
    /**
   * Get the {@code status} property.
   * @see #status
   */
  public BStatus getStatus() { return (BStatus)get(status); }
  
    /**
   * Set the {@code status} property.
   * @see #status
   */
  public void setStatus(BStatus v) { set(status, v, null); }

////////////////////////////////////////////////////////////////
// Property "faultCause"
////////////////////////////////////////////////////////////////
  
    /**
   * Slot for the {@code faultCause} property.
   * @see #getFaultCause
   * @see #setFaultCause
   */
  public static final Property faultCause = newProperty(1, BString.DEFAULT, null);
  
    /**
   * Get the {@code faultCause} property.
   * @see #faultCause
   */
  public String getFaultCause() { return getString(faultCause); }
  
    /**
   * Set the {@code faultCause} property.
   * @see #faultCause
   */
  public void setFaultCause(String v) { setString(faultCause, v, null); }

////////////////////////////////////////////////////////////////
// Property "baseQuery"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code baseQuery} property.
   * The BOrd used as the base for the schema output.
   * @see #getBaseQuery
   * @see #setBaseQuery
   */
  public static final Property baseQuery = newProperty(8, BOrd.DEFAULT, null);
  
  /**
   * Get the {@code baseQuery} property.
   * The BOrd used as the base for the schema output.
   * @see #baseQuery
   */
  public BOrd getBaseQuery() { return (BOrd)get(baseQuery); }
  
  /**
   * Set the {@code baseQuery} property.
   * The BOrd used as the base for the schema output.
   * @see #baseQuery
   */
  public void setBaseQuery(BOrd v) { set(baseQuery, v, null); }

////////////////////////////////////////////////////////////////
// Property "publishInterval"
////////////////////////////////////////////////////////////////
  
    /**
   * Slot for the {@code publishInterval} property.
   * @see #getPublishInterval
   * @see #setPublishInterval
   */
  public static final Property publishInterval = newProperty(0, BRelTime.makeHours(24), BFacets.make(BFacets.MIN, BRelTime.DEFAULT));
  
    /**
   * Get the {@code publishInterval} property.
   * @see #publishInterval
   */
  public BRelTime getPublishInterval() { return (BRelTime)get(publishInterval); }
  
    /**
   * Set the {@code publishInterval} property.
   * @see #publishInterval
   */
  public void setPublishInterval(BRelTime v) { set(publishInterval, v, null); }

////////////////////////////////////////////////////////////////
// Property "lastPublishCount"
////////////////////////////////////////////////////////////////
  
    /**
   * Slot for the {@code lastPublishCount} property.
   * @see #getLastPublishCount
   * @see #setLastPublishCount
   */
  public static final Property lastPublishCount = newProperty(65539, 0, null);
  
    /**
   * Get the {@code lastPublishCount} property.
   * @see #lastPublishCount
   */
  public int getLastPublishCount() { return getInt(lastPublishCount); }
  
    /**
   * Set the {@code lastPublishCount} property.
   * @see #lastPublishCount
   */
  public void setLastPublishCount(int v) { setInt(lastPublishCount, v, null); }

////////////////////////////////////////////////////////////////
// Property "lastPublishTime"
////////////////////////////////////////////////////////////////
  
    /**
   * Slot for the {@code lastPublishTime} property.
   * @see #getLastPublishTime
   * @see #setLastPublishTime
   */
  public static final Property lastPublishTime = newProperty(65539, BAbsTime.DEFAULT, null);
  
    /**
   * Get the {@code lastPublishTime} property.
   * @see #lastPublishTime
   */
  public BAbsTime getLastPublishTime() { return (BAbsTime)get(lastPublishTime); }
  
    /**
   * Set the {@code lastPublishTime} property.
   * @see #lastPublishTime
   */
  public void setLastPublishTime(BAbsTime v) { set(lastPublishTime, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBaseQuery.class);
  
/*- ------------ END BAJA AUTO GENERATED CODE -------------- -*/

  @Override
  public void changed(Property p, Context cx)
  {
    // only react to changes while the component is running
    if (!isRunning())
    { return; }
    
    
    // A new base ORD triggers a full republish, but only while the schema is enabled. An interval
    // change is passed to the parent schema instead.
    if (p.equals(baseQuery) && getSchema().getEnabled())
    {
      republish();
    }
    else if (p.equals(publishInterval))
    {
      getSchema().changed(p, cx);
    }
  }

////////////////////////////////////////////////////////////////
// Lookup, Base, and Resolution Helpers
////////////////////////////////////////////////////////////////

  void republish()
  {
    if (isRunning())
    {
      // Everything the schema holds is unregistered first, so bases the ORD no longer matches are
      // dropped.
      getSchema().unregisterAndUnsubscribeAll();
      publish();
    }
  }
  
  void publish()
  {
    // circuit breaker
    if (!isRunning())
    {
      return;
    }
    if (BRelativeJsonSchema.logger.isLoggable(Level.FINEST))
    {
      BRelativeJsonSchema.logger.finest(getName() + " Entering publish");
    }  
    
    // The licence is checked on every publish, before the base query is resolved.
    LicenseLimit.checkExportLicensed();

    // we prevent republishing during an active publish lifecycle.
    synchronized (publishMutex)
    {
      try
      {
        BITable<BComplex> result = resolveBaseQuery();
        enqueueBaseItems(result);
      }
      catch (QueryFailException qfe)
      {
        failReport(qfe);
      }
    }
  }

  private BITable<BComplex> resolveBaseQuery() throws QueryFailException
  {
    // An unset ORD fails with baseUndefined before any resolution is tried.
    if (getBaseQuery() == null || getBaseQuery().equals(BOrd.NULL))
    {
      throw new QueryFailException(LEX.getText("baseUndefined"));
    }

    BITable<BComplex> result;
    if (BRelativeJsonSchema.logger.isLoggable(Level.FINE))
    {
      BRelativeJsonSchema.logger.fine(String.format("Publishing base query %s for relative schema %s", getBaseQuery(), getSchema().getName()));
    }

    try
    {
      // The ORD is resolved against the station and must yield a table.
      BObject res = getBaseQuery().get(Sys.getStation());
      if (!(res instanceof BITable))
      {
        throw new QueryFailException(String.format("%s %s %s [%s]", getSchema().getName(), TYPE.getTypeName(), LEX.getText("tableRequired"), getBaseQuery()));
      }
      // Row types are not checked by this cast. A non-BComplex row shows up as a
      // ClassCastException when the cursor is read.
      result = (BITable<BComplex>) res;
    }
    catch (BajaRuntimeException bre)
    {
      // Resolution errors are wrapped so that publish reports them through failReport.
      throw new QueryFailException(String.format("%s %s", LEX.getText("baseQueryFailed"), bre.getMessage()), bre);
    }
    return result;
  }

  private void enqueueBaseItems(BITable<BComplex> result)
  {
    TableCursor<BComplex> c = result.cursor();
    int itemCount = 0;
    boolean nonBComplexEncountered = false;
    boolean unresolvedEncountered = false;
    // Every row is attempted, and a bad row does not stop the scan.
    try
    {
      while (c.next())
      {
        try
        {
          BComplex base = c.get();
          getSchema().enqueueBase(base);
          itemCount++;
        }
        catch (ClassCastException cce)
        {
          nonBComplexEncountered = true;
          BRelativeJsonSchema.logger.log(Level.WARNING, String.format("Json Schema %s Query returned non BValue? %s for query %s", getSchema().getName(), cce.getMessage(), getBaseQuery()));
        }
        catch (UnresolvedException ue)
        {
          // Only this row is skipped, and its fault is kept: the status below is not set back to ok.
          unresolvedEncountered = true;
          failReport(new QueryFailException(LEX.getText("baseInvalid"), ue));
        }
      }
    }
    finally
    {
      c.close();
    }
    // The count and time are recorded even when this publish ends in a fault.
    setLastPublishCount(itemCount);
    setLastPublishTime(BAbsTime.now());
    // A non-complex row outranks everything else. For example, three good rows and one bad row
    // give a baseNonComplex fault, not ok.
    if (nonBComplexEncountered)
    {
      // at least one row of the result was not a BComplex
      failReport(new QueryFailException(LEX.getText("baseNonComplex")));
    }
    else if (itemCount < 1)
    {
      // the ORD resolved but matched no items
      failReport(new QueryFailException(LEX.getText("baseNoObjects")));
    }
    else if (!unresolvedEncountered)
    {
      // Status is ok only when at least one base was enqueued and every row resolved to a BComplex.
      setStatus(BStatus.ok);
      setFaultCause("");
    }
    if (BRelativeJsonSchema.logger.isLoggable(Level.FINE))
    {
      BRelativeJsonSchema.logger.fine(getSchema().getName() + ": Base count: " + itemCount + ", with components only: " + nonBComplexEncountered);
    }
  }  
  
  private void failReport(Exception e)
  {
    setStatus(BStatus.fault);
    // The fault cause is the exception's localized message. The log line appends the ORD directly
    // after it.
    setFaultCause(e.getLocalizedMessage());
    BRelativeJsonSchema.logger.log(Level.WARNING, getSchema().getName() + ' ' + e.getLocalizedMessage() + getBaseQuery(), e);    
  }
    
  private BRelativeJsonSchema getSchema()
  {
    // The parent must be a BRelativeJsonSchema. isParentLegal limits placement to that type.
    return (BRelativeJsonSchema)getParent();
  }

  public boolean isParentLegal(BComponent baseCandidate)
  {
    // We are legal in a relative json schema
    return ParentLegal.is(this, baseCandidate, BRelativeJsonSchema.TYPE);
  }

  @Override
  public BIcon getIcon() { return BIcon.std("animate.png"); }
  
  // The lock is per instance, so separate base query components do not block each other.
  private final Object publishMutex = new Object();
  private static final Lexicon LEX = Lexicon.make(BBaseQuery.class);
}
