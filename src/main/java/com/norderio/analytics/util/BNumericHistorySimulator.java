/*
 * Keeps a station history filled with values taken from a schedule's output. Each value is scaled
 * by a multiplier for its month and one for even or odd years, and is sometimes nudged at random.
 * At steady state the running total is primed from the last stored record, and then execute (the
 * live point value) and update (history backfill) run. doUpdate works out a window of `months`
 * months that ends at the current interval boundary. It appends one record per trendInterval from
 * where the stored data stops, then schedules itself to repeat. A change to any USER_DEFINED_1
 * property runs rebuildHistory, and post sends update and rebuildHistory to a pool shared by all
 * instances, while lastRecord carries the running total between backfill and live output.
 */
package com.norderio.analytics.util;

import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.control.BNumericPoint;
import javax.baja.control.trigger.BIntervalTriggerMode;
import javax.baja.control.trigger.BTimeTrigger;
import javax.baja.history.BCapacity;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryService;
import javax.baja.history.BIHistory;
import javax.baja.history.BNumericTrendRecord;
import javax.baja.history.BTrendRecord;
import javax.baja.history.db.BHistoryDatabase;
import javax.baja.history.db.HistoryDatabaseConnection;
import javax.baja.history.ext.BActivePeriod;
import javax.baja.history.ext.BBasicActivePeriod;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.schedule.BAbstractSchedule;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BLink;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Id;
import javax.baja.units.BUnit;
import javax.baja.util.BFormat;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

/**
 * NumericHistorySimulator simulates an analog numeric history buffer.
 *
 */
public class BNumericHistorySimulator
    extends BNumericPoint
{
///////////////////////////////////////////////////////////////
// Property message
///////////////////////////////////////////////////////////////

  public String getMessage() { return getString(message); }
  public void setMessage(String v) { setString(message, v, null); }
  /**
   * Holds the text of the last exception caught by doUpdate or onExecute; doUpdate empties it
   * after a pass that completes without error.
   */
  public static final Property message = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);

///////////////////////////////////////////////////////////////
// Property enabled
///////////////////////////////////////////////////////////////

  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }
  /**
   * When false, isValid fails, so doUpdate and onExecute do nothing; this property lacks
   * USER_DEFINED_1, so changing it posts update instead of a rebuild.
   */
  public static final Property enabled = newProperty(0, false, null);

///////////////////////////////////////////////////////////////
// Property valueSchedule
///////////////////////////////////////////////////////////////

  /*+ Typically the %parent.slotPathOrd% of the history extension +*/
  public String getValueSchedule() { return getString(valueSchedule); }
  public void setValueSchedule(String v) { setString(valueSchedule, v, null); }
  /**
   * getSchedule formats this text with BFormat against this component and resolves it relative to
   * this component; an empty string makes getSchedule throw IllegalStateException.
   */
  public static final Property valueSchedule = newProperty(Flags.USER_DEFINED_1, "%parent.slotPathOrd%", null);

///////////////////////////////////////////////////////////////
// Property resolvedSchedule
///////////////////////////////////////////////////////////////

  /*+ The last place the schedule resolved to +*/
  public String getResolvedSchedule() { return getString(resolvedSchedule); }
  public void setResolvedSchedule(String v) { setString(resolvedSchedule, v, null); }
  /**
   * Set by getSchedule to the formatted ord only when it differs from the stored text, so a
   * repeated resolve raises no change event.
   */
  public static final Property resolvedSchedule = newProperty(Flags.READONLY | Flags.DEFAULT_ON_CLONE, "", null);

///////////////////////////////////////////////////////////////
// Property historyDevice
///////////////////////////////////////////////////////////////

  public String getHistoryDevice() { return getString(historyDevice); }
  public void setHistoryDevice(String v) { setString(historyDevice, v, null); }
  /**
   * After formatting, a result of exactly "^" is replaced by the station name in resolveHistory.
   */
  public static final Property historyDevice = newProperty(Flags.USER_DEFINED_1, "^", null);

///////////////////////////////////////////////////////////////
// Property historyName
///////////////////////////////////////////////////////////////

  public String getHistoryName() { return getString(historyName); }
  public void setHistoryName(String v) { setString(historyName, v, null); }
  public static final Property historyName = newProperty(Flags.USER_DEFINED_1, "%parent.name%", null);

///////////////////////////////////////////////////////////////
// Property resolvedHistory
///////////////////////////////////////////////////////////////

  public BHistoryId getResolvedHistory() { return (BHistoryId)get(resolvedHistory); }
  public void setResolvedHistory(BHistoryId v) { set(resolvedHistory, v, null); }
  /**
   * Id the history was last created under; resolveHistory deletes the old history when the freshly
   * formatted id differs. It resets on clone, so a copy starts with a null id and skips that
   * delete.
   */
  public static final Property resolvedHistory = newProperty(Flags.READONLY | Flags.DEFAULT_ON_CLONE, BHistoryId.NULL, null);

///////////////////////////////////////////////////////////////
// Property trendPeriod
///////////////////////////////////////////////////////////////

  /*+ Active time period for trend logging. +*/
  /*+ Inactive periods will not attempt to log new values */
  public BActivePeriod getTrendPeriod() { return (BActivePeriod)get(trendPeriod); }
  public void setTrendPeriod(BActivePeriod v) { set(trendPeriod, v, null); }
  /**
   * doUpdate appends only at timestamps where isActive is true; inactive steps are skipped but
   * still advance the time.
   */
  public static final Property trendPeriod = newProperty(Flags.USER_DEFINED_1, new BBasicActivePeriod(), null);

///////////////////////////////////////////////////////////////
// Property months
///////////////////////////////////////////////////////////////

  /*+ How many months we'll keep in history. +*/
  public int getMonths() { return getInt(months); }
  public void setMonths(int v) { setInt(months, v, null); }
  /**
   * doUpdate steps back this many months from the aligned end to find the window start; 12 gives a
   * start one year earlier, and zero or a negative number leaves the start at the end.
   */
  public static final Property months = newProperty(Flags.USER_DEFINED_1, 12, null);

///////////////////////////////////////////////////////////////
// Property janMultiplier
///////////////////////////////////////////////////////////////

  /*+ Multiply by this number for my January values; defaults to 1+*/
  public double getJanMultiplier() { return getDouble(janMultiplier); }
  public void setJanMultiplier(double v) { setDouble(janMultiplier, v, null); }
  /**
   * applyMultipliers uses exactly one of the twelve month multipliers, chosen by the month of the
   * sample's timestamp.
   */
  public static final Property janMultiplier = newProperty(Flags.USER_DEFINED_1, 1.0, null);

///////////////////////////////////////////////////////////////
// Property febMultiplier
///////////////////////////////////////////////////////////////

  /*+ Multiply by this number for my February values; defaults to 1+*/
  public double getFebMultiplier() { return getDouble(febMultiplier); }
  public void setFebMultiplier(double v) { setDouble(febMultiplier, v, null); }
  public static final Property febMultiplier = newProperty(Flags.USER_DEFINED_1, 1.0, null);

///////////////////////////////////////////////////////////////
// Property marMultiplier
///////////////////////////////////////////////////////////////

  /*+ Multiply by this number for my March values; defaults to 1+*/
  public double getMarMultiplier() { return getDouble(marMultiplier); }
  public void setMarMultiplier(double v) { setDouble(marMultiplier, v, null); }
  public static final Property marMultiplier = newProperty(Flags.USER_DEFINED_1, 1.0, null);

///////////////////////////////////////////////////////////////
// Property aprMultiplier
///////////////////////////////////////////////////////////////

  /*+ Multiply by this number for my April values; defaults to 1+*/
  public double getAprMultiplier() { return getDouble(aprMultiplier); }
  public void setAprMultiplier(double v) { setDouble(aprMultiplier, v, null); }
  public static final Property aprMultiplier = newProperty(Flags.USER_DEFINED_1, 1.0, null);

///////////////////////////////////////////////////////////////
// Property mayMultiplier
///////////////////////////////////////////////////////////////

  /*+ Multiply by this number for my May values; defaults to 1+*/
  public double getMayMultiplier() { return getDouble(mayMultiplier); }
  public void setMayMultiplier(double v) { setDouble(mayMultiplier, v, null); }
  public static final Property mayMultiplier = newProperty(Flags.USER_DEFINED_1, 1.0, null);

///////////////////////////////////////////////////////////////
// Property junMultiplier
///////////////////////////////////////////////////////////////

  /*+ Multiply by this number for my June values; defaults to 1+*/
  public double getJunMultiplier() { return getDouble(junMultiplier); }
  public void setJunMultiplier(double v) { setDouble(junMultiplier, v, null); }
  public static final Property junMultiplier = newProperty(Flags.USER_DEFINED_1, 1.0, null);

///////////////////////////////////////////////////////////////
// Property julMultiplier
///////////////////////////////////////////////////////////////

  /*+ Multiply by this number for my July values; defaults to 1+*/
  public double getJulMultiplier() { return getDouble(julMultiplier); }
  public void setJulMultiplier(double v) { setDouble(julMultiplier, v, null); }
  public static final Property julMultiplier = newProperty(Flags.USER_DEFINED_1, 1.0, null);

///////////////////////////////////////////////////////////////
// Property augMultiplier
///////////////////////////////////////////////////////////////

  /*+ Multiply by this number for my August values; defaults to 1+*/
  public double getAugMultiplier() { return getDouble(augMultiplier); }
  public void setAugMultiplier(double v) { setDouble(augMultiplier, v, null); }
  public static final Property augMultiplier = newProperty(Flags.USER_DEFINED_1, 1.0, null);

///////////////////////////////////////////////////////////////
// Property sepMultiplier
///////////////////////////////////////////////////////////////

  /*+ Multiply by this number for my September values; defaults to 1+*/
  public double getSepMultiplier() { return getDouble(sepMultiplier); }
  public void setSepMultiplier(double v) { setDouble(sepMultiplier, v, null); }
  public static final Property sepMultiplier = newProperty(Flags.USER_DEFINED_1, 1.0, null);

///////////////////////////////////////////////////////////////
// Property octMultiplier
///////////////////////////////////////////////////////////////

  /*+ Multiply by this number for my October values; defaults to 1+*/
  public double getOctMultiplier() { return getDouble(octMultiplier); }
  public void setOctMultiplier(double v) { setDouble(octMultiplier, v, null); }
  public static final Property octMultiplier = newProperty(Flags.USER_DEFINED_1, 1.0, null);

///////////////////////////////////////////////////////////////
// Property novMultiplier
///////////////////////////////////////////////////////////////

  /*+ Multiply by this number for my November values; defaults to 1+*/
  public double getNovMultiplier() { return getDouble(novMultiplier); }
  public void setNovMultiplier(double v) { setDouble(novMultiplier, v, null); }
  public static final Property novMultiplier = newProperty(Flags.USER_DEFINED_1, 1.0, null);

///////////////////////////////////////////////////////////////
// Property decMultiplier
///////////////////////////////////////////////////////////////

  /*+ Multiply by this number for my December values; defaults to 1+*/
  public double getDecMultiplier() { return getDouble(decMultiplier); }
  public void setDecMultiplier(double v) { setDouble(decMultiplier, v, null); }
  /**
   * December is the default branch of the month switch in applyMultipliers.
   */
  public static final Property decMultiplier = newProperty(Flags.USER_DEFINED_1, 1.0, null);

///////////////////////////////////////////////////////////////
// Property evenYearMultiplier
///////////////////////////////////////////////////////////////

  /*+ Multiply by this number for all values generated in even numbered years; defaults to 1+ +*/
  public double getEvenYearMultiplier() { return getDouble(evenYearMultiplier); }
  public void setEvenYearMultiplier(double v) { setDouble(evenYearMultiplier, v, null); }
  /**
   * Applied after the month multiplier, so the two factors multiply together.
   */
  public static final Property evenYearMultiplier = newProperty(Flags.USER_DEFINED_1, 1.0, null);
  
///////////////////////////////////////////////////////////////
// Property oddYearMultiplier
///////////////////////////////////////////////////////////////

  /*+ Multiply by this number for all values generated in odd numbered years; defaults to 1+ +*/
  public double getOddYearMultiplier() { return getDouble(oddYearMultiplier); }
  public void setOddYearMultiplier(double v) { setDouble(oddYearMultiplier, v, null); }
  public static final Property oddYearMultiplier = newProperty(Flags.USER_DEFINED_1, 1.0, null);
  
///////////////////////////////////////////////////////////////
// Property totalized
///////////////////////////////////////////////////////////////

  /*+ if true, each record will add to previous +*/
  public boolean getTotalized() { return getBoolean(totalized); }
  public void setTotalized(boolean v) { setBoolean(totalized, v, null); }
  /**
   * When true, doUpdate adds each generated value to lastRecord and stores the sum; onExecute
   * shows the current value plus lastRecord without storing anything.
   */
  public static final Property totalized = newProperty(Flags.USER_DEFINED_1, false, null);

///////////////////////////////////////////////////////////////
// Property trendInterval
///////////////////////////////////////////////////////////////

  /*+ Duration between trend log samples. +*/
  public BRelTime getTrendInterval() { return (BRelTime)get(trendInterval); }
  public void setTrendInterval(BRelTime v) { set(trendInterval, v, null); }
  /**
   * Serves as the step between backfilled records, the grain that align rounds to, and the period
   * of the update ticket; the default is 15 minutes.
   */
  public static final Property trendInterval = newProperty(Flags.USER_DEFINED_1, BRelTime.make(15 * 60 * 1000L), null);

///////////////////////////////////////////////////////////////
// Property realTimeRate
///////////////////////////////////////////////////////////////

  /*+ Rate at which new actual values are computed +*/
  public BTimeTrigger getRealTimeRate() { return (BTimeTrigger)get(realTimeRate); }
  public void setRealTimeRate(BTimeTrigger v) { set(realTimeRate, v, null); }
  /**
   * A 30-second trigger that, through executeLink, fires execute, which recomputes the live
   * output.
   */
  public static final Property realTimeRate = newProperty(0, new BTimeTrigger(BIntervalTriggerMode.make(BRelTime.make(30000L))), null);

///////////////////////////////////////////////////////////////
// Property executeLink
///////////////////////////////////////////////////////////////

  /*+ This links the trigger's fireTrigger to the execute action +*/
  public BLink getExecuteLink() { return (BLink)get(executeLink); }
  public void setExecuteLink(BLink v) { set(executeLink, v, null); }
  /**
   * Hidden link that joins realTimeRate's fireTrigger to this component's execute action.
   */
  public static final Property executeLink = newProperty(Flags.HIDDEN, new BLink(BOrd.make("slot:realTimeRate"), "fireTrigger", "execute", true), null);

///////////////////////////////////////////////////////////////
// Property randomChance
///////////////////////////////////////////////////////////////

  /*+ Chance of randomness amoung new generated values; 0 - 100% +*/
  public int getRandomChance() { return getInt(randomChance); }
  public void setRandomChance(int v) { setInt(randomChance, v, null); }
  /**
   * tryRandom changes a value only when a uniform draw in [0,100) is at most this number, so 20
   * affects roughly one value in five.
   */
  public static final Property randomChance = newProperty(Flags.USER_DEFINED_1, 20, BFacets.makeNumeric(BUnit.getUnit("percent"), 0, 0.0, 100.0));

///////////////////////////////////////////////////////////////
// Property randomAmount
///////////////////////////////////////////////////////////////

  /*+ Max percent amount of the maximum random amount of value change; 0%-100% +*/
  public int getRandomAmount() { return getInt(randomAmount); }
  public void setRandomAmount(int v) { setInt(randomAmount, v, null); }
  /**
   * Upper bound, as a percent of the value, on how much tryRandom adds or subtracts; 5 means up to
   * plus or minus 5 percent.
   */
  public static final Property randomAmount = newProperty(Flags.USER_DEFINED_1, 5, BFacets.makeNumeric(BUnit.getUnit("percent"), 0, 0.0, 100.0));


///////////////////////////////////////////////////////////////
// Action rebuildHistory
///////////////////////////////////////////////////////////////

  /*+ Rebuild the history from scratch. +*/
  /*+ WARNING: This deletes the existing records and */
  /*+ regenerates a full history from scratch. */
  public void rebuildHistory() { invoke(rebuildHistory, null, null); }
  /**
   * post diverts this action to the shared thread pool instead of running it on the caller's
   * thread.
   */
  public static final Action rebuildHistory = newAction(Flags.ASYNC, null);

///////////////////////////////////////////////////////////////
// Action execute
///////////////////////////////////////////////////////////////

  public void execute() { invoke(execute, null, null); }
  /**
   * Run by the trigger link and once at steady state; the point's execute cycle calls onExecute to
   * set the output.
   */
  public static final Action execute = newAction(Flags.ASYNC | Flags.HIDDEN, null);

///////////////////////////////////////////////////////////////
// Action update
///////////////////////////////////////////////////////////////

  public void update() { invoke(update, null, null); }
  /**
   * Posted to the thread pool at steady state and when enabled changes, and fired periodically by
   * the ticket that doUpdate creates.
   */
  public static final Action update = newAction(Flags.ASYNC | Flags.HIDDEN, null);


//////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNumericHistorySimulator.class);

//////////////////////////////////////////////////////////////////
// Constructor
//////////////////////////////////////////////////////////////////

  public BNumericHistorySimulator()
  {
  }

//////////////////////////////////////////////////////////////////
// Runtime
//////////////////////////////////////////////////////////////////

  @Override
  public void atSteadyState()
    throws Exception
  {
    // The superclass steady-state work runs before history priming.
    super.atSteadyState();
    
    // Every exception in priming is swallowed, so steady is still set and execute and update still
    // run even if the history can't be resolved.
    try (HistoryDatabaseConnection db = getDbConnection(null))
    {
      // May create the history, which also resets lastRecord to zero.
      BIHistory h = resolveHistory(null);

// prime last sample, if existing:
      BAbsTime last = db.getLastTimestamp(h);
      // Queries records from the last timestamp onward; the loop leaves lastRecord holding the
      // value of the final row returned.
      if (!last.isNull())
      {
        BITable c = db.timeQuery(h, last, null);
        for(TableCursor cursor = c.cursor(); ((Cursor)cursor).next();)
        {
          BNumericTrendRecord rec = (BNumericTrendRecord)((Cursor)cursor).get();
          lastRecord = rec.getValue();
        }
      }
    } catch (Exception e) {
    }
    
    // Must be set before execute and update, because isValid rejects calls until steady is true.
    steady = true;

    execute();
    update();
  }

  @Override
  public void changed(Property p, Context c)
  {
    // Changes made before steady state, such as while the station loads, are ignored so that
    // loading does not trigger a rebuild.
    if (steady)
    {
      // Every user-defined-1 property, such as a multiplier, the interval or the schedule ord,
      // alters the generated data, so a change to any of them regenerates it all.
      if (Flags.isUserDefined1(this, p)) rebuildHistory();
      else if (p == enabled) update();
    }
    super.changed(p, c);
  }

  public void doRebuildHistory(Context cx)
    throws Exception
  {
    // Cancels the periodic update so that doUpdate schedules a fresh ticket from the new end of
    // the data.
    if (ticket != null)
    {
      ticket.cancel();
      ticket = null;
    }
    // Also drops the cached history, so the resolveHistory call inside doUpdate creates a new one.
    deleteHistory(cx);
    // Totals restart from zero for the regenerated records.
    lastRecord = 0.0;
    // Called directly because this already runs on a pool thread; if an update is already in
    // progress, this call returns without generating anything.
    doUpdate(cx);
  }


  public void doUpdate(Context cx)
  {
    // The updating flag stops overlapping passes; a second caller returns at once instead of
    // waiting.
    synchronized(this)
    {
      if (updating) return;
      if (!isValid()) return;
      updating = true;
    }
    
    try (HistoryDatabaseConnection db = getDbConnection(cx))
    {
      BAbstractSchedule sch = getSchedule();
      BIHistory h = resolveHistory(cx);
      
      BAbsTime now = Clock.time();
      // The window end is the current time rounded down to an interval boundary.
      BAbsTime to = align(now, getTrendInterval());
      
      BAbsTime start = to;
      // Moves the start back one calendar month per loop pass.
      int i = getMonths();
      while(--i >= 0) start = start.prevMonth();
      
      BAbsTime first = db.getFirstTimestamp(h);
      BAbsTime from = start;
      BRelTime ivl = getTrendInterval();
      
              
      // An empty history is generated over the whole window.
      if (first.isNull()) from = start;
      else if (first.isAfter(start))
      {
        // The stored data begins later than the window start, so the records are cleared and the
        // full window is generated again. The history itself is kept; totals restart from zero.
        clearHistory(cx);
        lastRecord = 0.0;
        from = start;
      }
      else
      {
        // Resumes at the first boundary after the last record: with 15-minute steps, a last record
        // at 10:07 aligns to 10:00 and advances to 10:15, while one at 10:15 advances to 10:30.
        BAbsTime last = db.getLastTimestamp(h);
        from = align(last, ivl);
        while(!from.isAfter(last)) from = from.add(ivl);
      }
      
      // Read once so that every record in this pass uses the same mode.
      boolean totalized = getTotalized();
      
      // Generation stops at the first boundary that is not before now; that boundary, left in
      // from, becomes the ticket's start time.
      for(; from.isBefore(now); from = from.add(ivl))
      {
        // Stopping the component aborts the loop; the finally block still clears updating, but no
        // ticket is scheduled.
        if (!steady) return;
        if (getTrendPeriod().isActive(from))
        {
          // Works on a copy so that setting the scaled value leaves the schedule's own output
          // object unchanged.
          BStatusValue v = (BStatusValue)sch.getOutput(from).newCopy(true);
          double d = applyMultipliers(from, v.getValueValue());
          if (totalized)
          {
            lastRecord += d;
            d = lastRecord;
          }
          v.setValueValue(BDouble.make(d));
          // getHistoryRecord reuses one record object, so each append gets the same instance
          // refilled.
          db.append(h, getHistoryRecord(from, v));
        }
      }
      
      // Clears an earlier error once a pass succeeds, and writes only when the message is
      // non-empty.
      if (!getMessage().equals("")) setMessage("");
      if (ticket == null)
      {
        // Created only once; later passes keep the existing ticket until doRebuildHistory cancels
        // it.
        ticket = Clock.schedulePeriodically(this, from, getTrendInterval(), update, null);
      }
    } catch (Exception x)
    {
      // Errors are reported through the message property; an error thrown before the ticket line
      // means no ticket is scheduled.
      setMessage(x.toString());
    }
    finally
    {
      synchronized (this)
      {
        // Cleared under the same lock that set it, on every exit path.
        updating = false;
      }
    }
  }
  
  /**
   * True only after steady state and while enabled is true; doUpdate and onExecute both check it
   * first.
   */
  public boolean isValid()
  {
    if (!steady) return false;
    if (!getEnabled()) return false;
    return true;
  }

  /**
   * Decides the record type, which resolveHistory also uses as the history's record type spec.
   */
  public BTrendRecord getHistoryRecord() { return new BNumericTrendRecord(); }

  /**
   * Refills and returns one shared instance, so the result is overwritten by the next call and
   * must be used before calling again.
   */
  public BTrendRecord getHistoryRecord(BAbsTime t, BStatusValue v)
  {
    if (record == null)
      record = getHistoryRecord();
    record.setTimestamp(t);
    record.setStatus(v.getStatus());
    record.set(record.getValueProperty(), v.getValueValue());
    return record;
  }

  private static BIcon icon = BIcon.std("history.png");
  @Override
  public BIcon getIcon() { return icon; }
  
  /**
   * Formats the ord text, resolves it relative to this component, and casts the result; an ord
   * that does not lead to a schedule fails at the cast.
   */
  public BAbstractSchedule getSchedule()
  {
    String s = getValueSchedule();
    if (s.equals(""))
      throw new IllegalStateException(Utils.lex("invalidOrd"));
    
    s = BFormat.format(s, this);
    BAbstractSchedule ret = (BAbstractSchedule)BOrd.make(s).get(this);
    if (!s.equals(getResolvedSchedule()))
      setResolvedSchedule(s);
    return ret;
  }
  
  /**
   * The live value is the schedule's output now, scaled and possibly randomized; when totalized,
   * lastRecord is added so the output shows the running total plus the current value.
   */
  public void onExecute(BStatusValue out, Context cx)
  {
    if (!isValid()) return;
    try
    {
      BAbsTime now = Clock.time();
      BStatusValue val = getSchedule().getOutput(now);
      out.setStatus(val.getStatus());

      double d = applyMultipliers(Clock.time(), val.getValueValue());
      if (getTotalized()) d += lastRecord;
      out.setValueValue(BDouble.make(d));     
    } catch (Exception x)
    {
      // A failure keeps the previous output and records the exception text in message.
      setMessage(x.toString());
    }
  }
  
  @Override
  public IFuture post(Action a, BValue arg, Context cx)
  {
    // Update and rebuild go onto the shared pool and return null, so callers get no future; every
    // other action goes through the normal path.
    if ((a == update) || (a == rebuildHistory))
    {
      threads.enqueue(new Invocation(this, a, arg, cx));
      return null;
    }
    return super.post(a, arg, cx);
  }

  /**
   * The resolved history is cached in history; the lookup, creation and configuration run only on
   * the first call or after deleteHistory clears the cache.
   */
  public BIHistory resolveHistory(Context cx)
    throws Exception
  {
    if (history == null)
    {
      try (HistoryDatabaseConnection db = getDbConnection(cx))
      {
        String dev = getHistoryDevice();
        dev = BFormat.format(dev, this);
        // "^" stands for this station, so histories default to the local station's name as their
        // device.
        if (dev.equals("^")) dev = Sys.getStation().getStationName();
        String name = getHistoryName();
        name = BFormat.format(name, this);
      
        BHistoryId hid = BHistoryId.make(dev, name);
        // A renamed device or history name deletes the history stored under the old id before the
        // new id is recorded.
        if (!hid.equivalent(getResolvedHistory()))
        {
          if (!getResolvedHistory().isNull()) deleteHistory(cx);
          setResolvedHistory(hid);
        }
      
        BTrendRecord rec = getHistoryRecord();
        // Capacity is unlimited, so no records are dropped by size; the config also carries the
        // source ord, time zone, value facets and the point's tags.
        BHistoryConfig config = new BHistoryConfig(hid, rec.getType().getTypeSpec(), BCapacity.UNLIMITED);
        config.setSource(BOrdList.make(getSlotPathOrd()));
        config.setTimeZone(Clock.time().getTimeZone());
        config.add("valueFacets", getFacets());
        config.tags().merge(tags().getAll());
      
        // An existing history is reconfigured and keeps its records; a new one starts empty, so
        // the running total starts again at zero.
        if (db.exists(hid)) db.reconfigureHistory(config);
        else
        {
          lastRecord = 0.0;
          db.createHistory(config);
        }
        history = db.getHistory(hid);
        // Tags the point with the history id string.
        tags().set(Id.newId("n:history"), BString.make(hid.toString(null)));
      }
    }
    return history;
  }

  @Override
  public void started()
    throws Exception
  {
    // The pool is static and created under a class lock, so all instances share one pool that is
    // made once.
    synchronized(BNumericHistorySimulator.class)
    {
      if (threads == null) threads = new ThreadPool("NumericHistorySim", 0, 1, 4, 1000);
    }
    // A component started after the station has already reached steady state runs its steady-state
    // setup here.
    if (Sys.atSteadyState())
      atSteadyState();
    super.started();
  }

  @Override
  public void stopped()
    throws Exception
  {
    // Makes isValid fail, aborts any running doUpdate loop, and makes changed ignore property
    // edits.
    steady = false;
    super.stopped();
  }
  
  /**
   * Rounds down to a whole multiple of the interval since the epoch: 1,000,000 ms with a 900,000
   * ms interval gives 900,000; an already aligned time is returned unchanged.
   */
  protected BAbsTime align(BAbsTime t, BRelTime i)
  {
    long millis = t.getMillis();
    long aligned = millis - (millis % i.getMillis());
    if (millis == aligned) return t;
    return BAbsTime.make(aligned);
  }
  
  /**
   * The value must be a BDouble or the cast throws. For example, 10 in January with janMultiplier
   * 1.5 in an even year with evenYearMultiplier 2 gives 30 before the random step.
   */
  protected double applyMultipliers(BAbsTime date, BValue v)
  {
    double val = ((BDouble)v).getDouble();
    switch(date.getMonth().getOrdinal())
    {
      case 0: val *= getJanMultiplier(); break;
      case 1: val *= getFebMultiplier(); break;
      case 2: val *= getMarMultiplier(); break;
      case 3: val *= getAprMultiplier(); break;
      case 4: val *= getMayMultiplier(); break;
      case 5: val *= getJunMultiplier(); break;
      case 6: val *= getJulMultiplier(); break;
      case 7: val *= getAugMultiplier(); break;
      case 8: val *= getSepMultiplier(); break;
      case 9: val *= getOctMultiplier(); break;
      case 10: val *= getNovMultiplier(); break;
      default: val *= getDecMultiplier(); break;
    }
    // even and odd years each get their own multiplier
    if (date.getYear() % 2 == 0)
      val *= getEvenYearMultiplier();
    else
      val *= getOddYearMultiplier();
    return tryRandom(val);
  }
  
  /**
   * Removes all records but keeps the history; it tries the stored resolved id first, then an id
   * formatted from the device and name properties.
   */
  protected void clearHistory(Context cx)
    throws Exception
  {
    try (HistoryDatabaseConnection db = getDbConnection(cx))
    {
      BHistoryId hid = getResolvedHistory();
      if (!db.exists(hid))
      {
        String dev = getHistoryDevice();
        dev = BFormat.format(dev, this);
        String name = getHistoryName();
        name = BFormat.format(name, this);
        hid = BHistoryId.make(dev, name);
      }
      if (db.exists(hid))
        db.clearAllRecords(hid);
    }
  }
  
  /**
   * Uses the same id lookup as clearHistory, deletes the whole history if it exists, and clears
   * the cache so that the next resolveHistory creates a new one.
   */
  protected void deleteHistory(Context cx)
    throws Exception
  {
    try (HistoryDatabaseConnection db = getDbConnection(cx))
    {
      BHistoryId hid = getResolvedHistory();
      if (!db.exists(hid))
      {
        String dev = getHistoryDevice();
        dev = BFormat.format(dev, this);
        String name = getHistoryName();
        name = BFormat.format(name, this);
        hid = BHistoryId.make(dev, name);
      }
      if (db.exists(hid))
        db.deleteHistory(hid);
      history = null;
    }
  }
  
  /**
   * Each call opens a new connection from the station's history service; callers close it with
   * try-with-resources.
   */
  protected HistoryDatabaseConnection getDbConnection(Context cx)
  {
    BHistoryService service = (BHistoryService)Sys.getService(BHistoryService.TYPE);
    BHistoryDatabase db = service.getDatabase();
    return db.getDbConnection(cx);
  }
  
  /**
   * For example, with chance 20 a draw of 57 leaves 100 unchanged. A draw of 12 with amount 5 and
   * a second draw of 0.4 gives an adder of 2, so the result is 102 if the third draw is below
   * 0.55555 and 98 otherwise.
   */
  protected double tryRandom(double val)
  {
    if ((Math.random() * 100.0) > getRandomChance()) return val;
    
    double pct = getRandomAmount() / 100d;
    double adder = val * pct * Math.random();
    if (Math.random() < 0.55555)
      return val + adder;
    else
      return val - adder;
  }

//////////////////////////////////////////////////////////////////
// Attributes
//////////////////////////////////////////////////////////////////
  private BIHistory history = null;
  /**
   * The running total for totalized mode, shared by doUpdate and onExecute; it is primed at steady
   * state and reset on rebuild, on clear and when a history is created.
   */
  private double lastRecord = 0.0;
  /**
   * Reused record filled by getHistoryRecord(BAbsTime, BStatusValue).
   */
  protected BTrendRecord record = null;
  /**
   * True from atSteadyState until stopped; it gates changed, isValid and the doUpdate loop.
   */
  private boolean steady = false;
  
  /**
   * Shared by all instances; started creates it on first use.
   */
  private static ThreadPool threads = null;
  /**
   * Periodic update schedule; null until the first successful doUpdate and after a rebuild cancels
   * it.
   */
  private Clock.Ticket ticket;
  /**
   * Read and written only inside synchronized(this) blocks.
   */
  private boolean updating = false;
}
