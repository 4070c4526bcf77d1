/*
 * A boolean point that reads a schedule's output at a fixed trend interval, flips each sample at
 * random by a percentage chosen per state, and writes the results to a history it creates or
 * reconfigures. At steady state the point sets its steady flag and runs execute and update. update
 * and rebuildHistory are queued on a thread pool shared by all instances. doUpdate resolves the
 * schedule and history, picks a starting time, appends one record per interval up to now, then
 * schedules itself periodically through a clock ticket. The live output comes from onExecute,
 * which flips samples in the same way. Changes to flagged configuration properties cancel the
 * ticket, delete the history and refill it.
 */
package com.norderio.analytics.util;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.trigger.BIntervalTriggerMode;
import javax.baja.control.trigger.BTimeTrigger;
import javax.baja.history.BBooleanTrendRecord;
import javax.baja.history.BCapacity;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryService;
import javax.baja.history.BIHistory;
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
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BLink;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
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
 * A boolean point that generates history data based on a schedule.
 * <p/>
 * It takes an input schedule and creates a history with a sample
 * value at the specified interval, randomly flipping samples by the
 * configured chances.
 */
public class BBooleanHistorySimulator extends BBooleanPoint
{
//-----------------------------------------------------------------------
// Definition
//-----------------------------------------------------------------------

    public static final Property message = newProperty(3, "", null);
    public String getMessage() { return getString(message); }
    public void setMessage(String v) { setString(message, v, null); }

    /**
     * Slot:enabled.
     *
     */
    public static final Property enabled = newProperty(0, false, null);
    public boolean getEnabled() { return getBoolean(enabled); }
    public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

    /**
     * Slot:valueSchedule.
     *
     */
    public static final Property valueSchedule = newProperty(268435456, "%parent.slotPathOrd%", null);
    public String getValueSchedule() { return getString(valueSchedule); }
    public void setValueSchedule(String v) { setString(valueSchedule, v, null); }

    /**
     * Slot:resolvedSchedule.
     *
     */
    public static final Property resolvedSchedule = newProperty(65, "", null);
    public String getResolvedSchedule() { return getString(resolvedSchedule); }
    public void setResolvedSchedule(String v) { setString(resolvedSchedule, v, null); }

    /**
     * Slot:historyDevice.
     *
     */
    public static final Property historyDevice = newProperty(268435456, "^", null);
    public String getHistoryDevice() { return getString(historyDevice); }
    public void setHistoryDevice(String v) { setString(historyDevice, v, null); }

    /**
     * Slot:historyName.
     *
     */
    public static final Property historyName = newProperty(268435456, "%parent.name%", null);
    public String getHistoryName() { return getString(historyName); }
    public void setHistoryName(String v) { setString(historyName, v, null); }

    /**
     * Slot:resolvedHistory.
     *
     */
    public static final Property resolvedHistory = newProperty(65, BHistoryId.NULL, null);
    public BHistoryId getResolvedHistory() { return (BHistoryId)get(resolvedHistory); }
    public void setResolvedHistory(BHistoryId v) { set(resolvedHistory, v, null); }

    /**
     * Slot:trendPeriod.
     *
     */
    public static final Property trendPeriod = newProperty(268435456, new BBasicActivePeriod(), null);
    public BActivePeriod getTrendPeriod() { return (BActivePeriod)get(trendPeriod); }
    public void setTrendPeriod(BActivePeriod v) { set(trendPeriod, v, null); }

    /**
     * Slot:months.
     *
     */
    public static final Property months = newProperty(268435456, 12, null);
    public int getMonths() { return getInt(months); }
    public void setMonths(int v) { setInt(months, v, null); }

    /**
     * Slot:trendInterval.
     *
     */
    public static final Property trendInterval = newProperty(268435456, BRelTime.make(15 * 60 * 1000L), null);
    public BRelTime getTrendInterval() { return (BRelTime)get(trendInterval); }
    public void setTrendInterval(BRelTime v) { set(trendInterval, v, null); }

    /**
     * Slot:realTimeRate.
     *
     */
    public static final Property realTimeRate = newProperty(0, new BTimeTrigger(BIntervalTriggerMode.make(BRelTime.make(30 * 1000L))), null);
    public BTimeTrigger getRealTimeRate() { return (BTimeTrigger)get(realTimeRate); }
    public void setRealTimeRate(BTimeTrigger v) { set(realTimeRate, v, null); }

    /**
     * Slot:executeLink.
     *
     */
    public static final Property executeLink = newProperty(4, new BLink(BOrd.make("slot:realTimeRate"), "fireTrigger", "execute", true), null);
    public BLink getExecuteLink() { return (BLink)get(executeLink); }
    public void setExecuteLink(BLink v) { set(executeLink, v, null); }
    
    public static final Property randomChanceWhenTrue = newProperty(268435456, 20, BFacets.makeNumeric(BUnit.getUnit("percent"), 0, 0.0, 100.0));
    public int getRandomChanceWhenTrue() { return getInt(randomChanceWhenTrue); }
    public void setRandomChanceWhenTrue(int v) { setInt(randomChanceWhenTrue, v, null); }
    
    /**
     * Slot:randomChanceWhenFalse.
     *
     */
    public static final Property randomChanceWhenFalse = newProperty(268435456, 20, BFacets.makeNumeric(BUnit.getUnit("percent"), 0, 0.0, 100.0));
    public int getRandomChanceWhenFalse() { return getInt(randomChanceWhenFalse); }
    public void setRandomChanceWhenFalse(int v) { setInt(randomChanceWhenFalse, v, null); }

    /**
     * Slot:rebuildHistory.
     *
     */
    public static final Action rebuildHistory = newAction(16, null);
    public void rebuildHistory() { invoke(rebuildHistory, null, null); }

    /**
     * Slot:execute.
     *
     */
    public static final Action execute = newAction(20, null);
    public void execute() { invoke(execute, null, null); }

    /**
     * Slot:update.
     *
     */
    public static final Action update = newAction(20, null);
    public void update() { invoke(update, null, null); }

//-----------------------------------------------------------------------
// Type
//-----------------------------------------------------------------------

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BBooleanHistorySimulator.class);

//////////////////////////////////////////////////////////////////////////
// Component
//////////////////////////////////////////////////////////////////////////

    @Override
    public void atSteadyState()
      throws Exception
    {
      super.atSteadyState();
      // steady must be set before execute() and update(), because isValid and the append loop in
      // doUpdate do nothing while it is false.
      steady = true;
      execute();
      update();
    }

    @Override
    public void changed(Property p, Context c)
    {
      // Property changes made before steady state are ignored, so setting slots while the
      // component loads starts no rebuilds.
      if (steady)
      {
        // A change to any property carrying the user-defined-1 flag throws away the stored history
        // and refills it. Toggling enabled only starts an incremental update.
        if (Flags.isUserDefined1(this, p))
          rebuildHistory();
        else if (p == enabled) update();
      }

      super.changed(p, c);
    }

    /**
     * Delete all the historical data and reload
     * schedule data into the history.
     */
    public void doRebuildHistory(Context cx) throws Exception
    {
      // The ticket is cancelled and cleared so that the doUpdate below schedules a fresh one,
      // starting after the refilled records.
      if (ticket != null)
      {
        ticket.cancel();
        ticket = null;
      }
      deleteHistory(cx);
      doUpdate(cx);
    }

    /**
     * Appends records from the last appended record to the present.
     */
    public void doUpdate(Context cx)
    {
      synchronized (this)
      {
        // The updating flag is tested and set under the lock, so only one doUpdate runs at a time.
        // A second concurrent call returns at once instead of waiting.
        if (updating) return;
        if (!isValid()) return;
        updating = true;
      }

      try (HistoryDatabaseConnection db = getDbConnection(cx))
      {
        BAbstractSchedule sch = getSchedule();
        BIHistory h = resolveHistory(cx);
        BAbsTime now = Clock.time();
        // The end time is now rounded down to the interval. With a 15-minute interval, 10:07
        // becomes 10:00.
        BAbsTime to = align(now, getTrendInterval());

        // load start time
        BAbsTime start = to;
        // The loop steps back getMonths() months. The default of 12 starts one year before the
        // rounded time, while 0 or a negative value leaves start equal to to.
        for (int i = getMonths(); --i >= 0; )
          start = start.prevMonth();

        // if first record is after our start time, then clear the history
        BAbsTime first = db.getFirstTimestamp(h);
        BAbsTime from = start;
        BRelTime ivl = getTrendInterval();
        // There are three cases. An empty history fills from start. A history whose first record
        // is later than start is cleared and refilled from start. Otherwise filling resumes at the
        // first interval boundary after the last record.
        if (first.isNull())
        {
          from = start;
        }
        else if (first.isAfter(start))
        {
          clearHistory(cx);
          from = start;
        }
        else
        {
          // fast forward from past the last record
          BAbsTime last = db.getLastTimestamp(h);
          // Rounding can land on or before the last record, so the loop steps forward. With a
          // 15-minute interval, a last record at 10:00 or 10:05 both resume at 10:15.
          from = align(last, ivl);
          while (!from.isAfter(last))
            from = from.add(ivl);
        }

        // append records up to now
        for (; from.isBefore(now); from = from.add(ivl))
        {
          // Stopping the component ends the fill early. The finally block still resets updating,
          // but no ticket is scheduled on this pass.
          if (!steady) return;
          // A time outside the trend period is skipped, but from still advances by one interval.
          if (!getTrendPeriod().isActive(from)) continue;
          BStatusValue v = sch.getOutput(from);
          // getHistoryRecord returns the same reused record each time, with new contents, and it
          // is appended before the next iteration overwrites it.
          db.append(h, getHistoryRecord(from, v));
        }

        // clear message
        if (!getMessage().equals("")) setMessage("");

        // schedule periodically
        if (ticket == null)
          ticket = Clock.schedulePeriodically(this, from, getTrendInterval(), update, null);
      }
      catch (Exception x)
      {
        // A failure anywhere, such as an invalid ord, a non-schedule target or a database error,
        // is reported in the message slot rather than thrown. The message is cleared again only
        // after a successful pass.
        setMessage(x.toString());
      }
      finally
      {
        // This runs even after the early returns inside the try, so updating never stays stuck at
        // true.
        synchronized (this)
        {
          updating = false;
        }
      }
    }

    /**
     * We are only valid once at SteadyState and if the enabled slot
     * is set true.
     */
    public boolean isValid()
    {
      // onExecute and doUpdate both depend on this check, so a disabled or not-yet-steady point
      // produces neither output nor history.
      if (!steady) return false;
      if (!getEnabled()) return false;
      return true;
    }

    /**
     * Create a boolean trend record.
     */
    public BTrendRecord getHistoryRecord()
    {
      return new BBooleanTrendRecord();
    }

    /**
     * Initialize and set the history record.
     */
    public BTrendRecord getHistoryRecord(BAbsTime t, BStatusValue v)
    {
      // One record instance is created lazily and reused. Each call overwrites its timestamp,
      // status and value, so a caller must use it before calling again.
      if (record == null)
        record = getHistoryRecord();
      record.setTimestamp(t);
      record.setStatus(v.getStatus());
      // The value goes through tryRandom, so stored samples carry the same random flips as the
      // live output.
      record.set(record.getValueProperty(), tryRandom(v.getValueValue()));
      return record;
    }

//////////////////////////////////////////////////////////////////////////
// BIStatusObject
//////////////////////////////////////////////////////////////////////////

    private static BIcon icon = BIcon.std("history.png");
    @Override
    public BIcon getIcon() { return icon; }

//////////////////////////////////////////////////////////////////////////
// Accessors
//////////////////////////////////////////////////////////////////////////

    /**
     * Load the schedule component using the valueSchedule resolved on
     * this component.  If it is a different ord then update the resolvedSchedule
     * slot.
     */
    public BAbstractSchedule getSchedule()
    {
      String s = getValueSchedule();
      // An empty ord fails at once with the lexicon message invalidOrd. doUpdate and onExecute
      // catch this and put it in the message slot.
      if (s.equals("")) throw new IllegalStateException(Utils.lex("invalidOrd"));

      // resolve ord format
      s = BFormat.format(s, this);

      // The ord is resolved after BFormat has substituted its %...% expressions against this
      // component, then resolved relative to this and cast. A target that is not a schedule
      // therefore raises ClassCastException here.
      BAbstractSchedule ret = (BAbstractSchedule)BOrd.make(s).get(this);

      // resolvedSchedule is written only when the substituted text differs, so repeated calls fire
      // no extra property changes.
      if (!s.equals(getResolvedSchedule()))
        setResolvedSchedule(s);

      return ret;
    }

//////////////////////////////////////////////////////////////////////////
// Callbacks
//////////////////////////////////////////////////////////////////////////

    public void onExecute(BStatusValue out, Context cx)
    {
      // When the point is invalid the output keeps whatever value it last held.
      if (!isValid()) return;

      try
      {
        BAbsTime now = Clock.time();
        BStatusValue val = getSchedule().getOutput(now);
        out.setStatus(val.getStatus());
        // The live value is flipped with the same chances used for history samples.
        out.setValueValue(tryRandom(val.getValueValue()));
      }
      catch (Exception x)
      {
        setMessage(x.toString());
      }
    }

    @Override
    public IFuture post(Action a, BValue arg, Context cx)
    {
      // run update() and rebuildHistory() on the shared thread pool
      if (a == update ||
          a == rebuildHistory)
      {
        // update and rebuildHistory run on the shared pool, and post returns null instead of a
        // future for them. Every other action uses the default posting.
        threads.enqueue(new Invocation(this, a, arg, cx));
        return null;
      }
      return super.post(a, arg, cx);
    }

//////////////////////////////////////////////////////////////////////////
// Utils
//////////////////////////////////////////////////////////////////////////

    public BIHistory resolveHistory(Context cx)
      throws Exception
    {
      // The history is resolved once and cached. deleteHistory sets the cache to null, which
      // forces the next call to rebuild it.
      if (history == null)
      {
        try (HistoryDatabaseConnection db = getDbConnection(cx))
        {
          // resolve format
          String dev = getHistoryDevice();
          dev = BFormat.format(dev, this);
          // The default device "^" is replaced by the station name.
          if (dev.equals("^")) dev = Sys.getStation().getStationName();
          String name = getHistoryName();
          name = BFormat.format(name, this);

          // create new id and check against resolved history
          BHistoryId hid = BHistoryId.make(dev, name);
          // When the computed id differs from the stored one, the old history is deleted first,
          // provided one had been recorded, and then the new id is stored.
          if (!hid.equivalent(getResolvedHistory()))
          {
            // if resolved history is different, then delete old
            if (!getResolvedHistory().isNull())
              deleteHistory(cx);

            // set resolved history
            setResolvedHistory(hid);
          }

          // create history
          BTrendRecord rec = getHistoryRecord();
          // The config has unlimited capacity and the boolean trend record type. Its source is
          // this point's slot path, its time zone is that of the current clock, and it carries
          // this point's facets and tags. An existing history is reconfigured rather than
          // recreated, which keeps its records.
          BHistoryConfig config = new BHistoryConfig(hid, rec.getType().getTypeSpec(), BCapacity.UNLIMITED);
          config.setSource(BOrdList.make(getSlotPathOrd()));
          config.setTimeZone(Clock.time().getTimeZone());
          config.add("valueFacets", getFacets());
          config.tags().merge(tags().getAll());
          if (db.exists(hid))
            db.reconfigureHistory(config);
          else
            db.createHistory(config);
          history = db.getHistory(hid);

          // update history tag
          tags().set(Id.newId("n:history"), BString.make(hid.toString(null)));
        }
      }

      return history;
    }

    @Override
    public void started()
      throws Exception
    {
      // create the shared thread pool for update callbacks
      synchronized(BNumericHistorySimulator.class)
      {
        // The pool is created once and shared by every instance. The null check runs under a
        // class-level lock, so concurrent starts create only one pool.
        if (threads == null)
          threads = new ThreadPool("BooleanHistorySim", 0, 1, 4, 1000);
      }
      // A component started after the station is already at steady state runs atSteadyState here,
      // so steady gets set and the first execute and update happen.
      if (Sys.atSteadyState()) atSteadyState();
      super.started();
    }

    @Override
    public void stopped() throws Exception
    {
      // Clearing steady makes isValid fail and ends any fill in progress. Ticks from the
      // still-scheduled ticket then return early.
      steady = false;
      super.stopped();
    }

    protected BAbsTime align(BAbsTime t, BRelTime i)
    {
      long millis = t.getMillis();
      // The time is rounded down to a multiple of the interval in epoch millis. For example,
      // 1,000,500 with a 1,000 ms interval gives 1,000,000.
      long aligned = millis - (millis % i.getMillis());
      // A time that is already aligned is returned as the same instance.
      if (millis == aligned) return t;
      return BAbsTime.make(aligned);
    }

    protected void clearHistory(Context cx) throws Exception
    {
      try (HistoryDatabaseConnection db = getDbConnection(cx))
      {
        // get history id, falling back to the configured device and name
        BHistoryId hid = getResolvedHistory();
        // When the stored id has no history, the id is rebuilt from the configured device and name
        // after format substitution.
        if (!db.exists(hid))
        {
          String dev = getHistoryDevice();
          dev = BFormat.format(dev, this);
          String name = getHistoryName();
          name = BFormat.format(name, this);
          hid = BHistoryId.make(dev, name);
        }

        // Only the records are removed. The history and its configuration remain, so appending can
        // continue into it.
        if (db.exists(hid))
          db.clearAllRecords(hid);
      }
    }


    protected void deleteHistory(Context cx) throws Exception
    {
      try (HistoryDatabaseConnection db = getDbConnection(cx))
      {
        // get history id, falling back to the configured device and name
        BHistoryId hid = getResolvedHistory();
        if (!db.exists(hid))
        {
          String dev = getHistoryDevice();
          dev = BFormat.format(dev, this);
          String name = getHistoryName();
          name = BFormat.format(name, this);
          hid = BHistoryId.make(dev, name);
        }

        // The whole history, configuration included, is removed.
        if (db.exists(hid))
          db.deleteHistory(hid);

        // Dropping the cached history makes the next resolveHistory create it again.
        history = null;
      }
    }

    protected HistoryDatabaseConnection getDbConnection(Context cx)
    {
      BHistoryService service = (BHistoryService)Sys.getService(BHistoryService.TYPE);
      BHistoryDatabase db = service.getDatabase();
      return db.getDbConnection(cx);
    }

    protected BValue tryRandom(BValue val)
    {
      if (val.equivalent(BBoolean.TRUE))
      {
        // A chance of 20 turns a true sample false on about one draw in five. A chance of 0 never
        // flips, and 100 always flips because Math.random()*100 is always below 100.
        if ((Math.random() * 100) < getRandomChanceWhenTrue())
          return BBoolean.FALSE;
      }
      else if ((Math.random() * 100) < getRandomChanceWhenFalse())
      {
        // Every value that is not equivalent to TRUE uses the false-state chance.
        return BBoolean.TRUE;
      }
      return val;
    }

//-----------------------------------------------------------------------
// Fields
//-----------------------------------------------------------------------

    private BIHistory history = null;
    /**
     * A single record is shared across appends; see getHistoryRecord.
     */
    protected BTrendRecord record = null;
    /**
     * steady gates isValid and the append loop. It is set at steady state and cleared in stopped.
     */
    private boolean steady = false;
    /**
     * The pool is static, so every instance's update and rebuild actions share its threads.
     */
    private static ThreadPool threads = null;  // initialized on started()
    /**
     * The ticket is kept so that doRebuildHistory can cancel the periodic update before refilling.
     */
    private Clock.Ticket ticket;
    /**
     * updating is read and written only under the lock on this, inside doUpdate.
     */
    private boolean updating = false;
  }
