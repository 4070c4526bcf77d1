package com.norderio.jsonToolkit.proofOfConcept.tools;

import com.norderio.jsonToolkit.outbound.schema.support.BJsonSchemaService;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.history.BCapacity;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryService;
import javax.baja.history.BIHistory;
import javax.baja.history.BStringTrendRecord;
import javax.baja.history.HistoryException;
import javax.baja.history.HistorySpaceConnection;
import javax.baja.history.db.BHistoryDatabase;
import javax.baja.history.db.HistoryDatabaseConnection;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;

/**
 * Logs messages from two inputs, each with its own prefix, into a string history.
 */
@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(name = "enabled", type = "boolean", defaultValue = "true",
                flags = 8),
        @NiagaraProperty(name = "console", type = "boolean", defaultValue = "false"),
        @NiagaraProperty(name = "inputAPrefix", type = "BString", defaultValue = "<- ", flags = 4),
        @NiagaraProperty(name = "inputBPrefix", type = "BString", defaultValue = "-> ", flags = 4),
        @NiagaraProperty(name = "historyConfig", type = "BHistoryConfig",
                defaultValue = "new BHistoryConfig(BHistoryId.make(\"jsonToolkit\", \"messageLog\"), " +
                        "BStringTrendRecord.TYPE.getTypeSpec(), " +
                        "BCapacity.makeByRecordCount(50))",
                flags = 64)
})
@NiagaraActions({
        @NiagaraAction(name = "inputA", parameterType = "BString",  defaultValue = "BString.DEFAULT", flags = 2056),
        @NiagaraAction(name = "inputB", parameterType = "BString",  defaultValue = "BString.DEFAULT", flags = 2056),
        @NiagaraAction(name = "clear",  flags = 2048),
        @NiagaraAction(name = "setup",  flags = 2052),
})
public class BTwinnedMessageLogger
        extends BComponent
{
    /*-
 class BTwinnedMessageLogger
 {
   properties
   {
     enabled: boolean
       default: true
       flags: 0x0008
     console: boolean
       default: false
     inputAPrefix: BString
       flags: 0x0004
       default: "<- "
     inputBPrefix: BString
       flags: 0x0004
       default: "-> "
     historyConfig: BHistoryConfig
       flags: 0x0040
       default: new BHistoryConfig(BHistoryId.make("jsonToolkit", "messageLog"), BStringTrendRecord.TYPE.getTypeSpec(), BCapacity.makeByRecordCount(50))
   }
 
   action inputA(BString string)
     flags: 0x0808
   action inputB(BString string)
     flags: 0x0808
   action clear()
     flags: 0x0800
   action setup()
     flags: 0x0804
 }
    -*/
    //region enabled property
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
    //@formatter:off
    /** Slot for the {@code enabled} property.*/
    @SuppressWarnings( "all" )
    public static final Property enabled = newProperty(8, true,null);
    /** Get the {@code enabled} property.*/
    public boolean getEnabled() { return getBoolean(enabled); }
    /** Set the {@code enabled} property.*/
    public void setEnabled(boolean v) { setBoolean(enabled,v,null); }
//@formatter:on
    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    //endregion enabled property

    //region console property
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
    //@formatter:off
    /** Slot for the {@code console} property.*/
    @SuppressWarnings( "all" )
    public static final Property console = newProperty(0, false,null);
    /** Get the {@code console} property.*/
    public boolean getConsole() { return getBoolean(console); }
    /** Set the {@code console} property.*/
    public void setConsole(boolean v) { setBoolean(console,v,null); }
//@formatter:on
    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    //endregion console property

    //region inputAPrefix property
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
    //@formatter:off
    /** Slot for the {@code inputAPrefix} property.*/
    @SuppressWarnings( "all" )
    public static final Property inputAPrefix = newProperty(4, "<- ",null);
    /** Get the {@code inputAPrefix} property.*/
    public String getInputAPrefix() { return getString(inputAPrefix); }
    /** Set the {@code inputAPrefix} property.*/
    public void setInputAPrefix(String v) { setString(inputAPrefix,v,null); }
//@formatter:on
    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    //endregion inputAPrefix property

    //region inputBPrefix property
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
    //@formatter:off
    /** Slot for the {@code inputBPrefix} property.*/
    @SuppressWarnings( "all" )
    public static final Property inputBPrefix = newProperty(4, "-> ",null);
    /** Get the {@code inputBPrefix} property.*/
    public String getInputBPrefix() { return getString(inputBPrefix); }
    /** Set the {@code inputBPrefix} property.*/
    public void setInputBPrefix(String v) { setString(inputBPrefix,v,null); }
//@formatter:on
    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    //endregion inputBPrefix property

    //region historyConfig property
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
    //@formatter:off
    /** Slot for the {@code historyConfig} property.*/
    @SuppressWarnings( "all" )
    public static final Property historyConfig = newProperty(64, new BHistoryConfig(BHistoryId.make("jsonToolkit","messageLog"),BStringTrendRecord.TYPE.getTypeSpec(),BCapacity.makeByRecordCount(50)),null);
    /** Get the {@code historyConfig} property.*/
    public BHistoryConfig getHistoryConfig() { return (BHistoryConfig)get(historyConfig); }
    /** Set the {@code historyConfig} property.*/
    public void setHistoryConfig(BHistoryConfig v) { set(historyConfig,v,null); }
//@formatter:on
    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    //endregion historyConfig property

    //region inputA action
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
    //@formatter:off
    /** Slot for the {@code inputA} action.*/
    @SuppressWarnings( "all" )
    public static final Action inputA = newAction(2056, BString.DEFAULT,null);
    /** Invoke the {@code inputA} action.*/
    public void inputA(BString parameter) { invoke(inputA,parameter,null); }
//@formatter:on
    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    //endregion inputA action

    //region inputB action
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
    //@formatter:off
    /** Slot for the {@code inputB} action.*/
    @SuppressWarnings( "all" )
    public static final Action inputB = newAction(2056, BString.DEFAULT,null);
    /** Invoke the {@code inputB} action.*/
    public void inputB(BString parameter) { invoke(inputB,parameter,null); }
//@formatter:on
    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    //endregion inputB action

    //region clear action
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
    //@formatter:off
    /** Slot for the {@code clear} action.*/
    @SuppressWarnings( "all" )
    public static final Action clear = newAction(2048,null);
    /** Invoke the {@code clear} action.*/
    public void clear() { invoke(clear,null,null); }
//@formatter:on
    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    //endregion clear action

    //region setup action
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
    //@formatter:off
    /** Slot for the {@code setup} action.*/
    @SuppressWarnings( "all" )
    public static final Action setup = newAction(2052,null);
    /** Invoke the {@code setup} action.*/
    public void setup() { invoke(setup,null,null); }
//@formatter:on
    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    //endregion setup action

    //region type
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
    //@formatter:off
    @Override
    public Type getType() { return TYPE; }
    @SuppressWarnings( "all" )
    public static final Type TYPE = Sys.loadType(BTwinnedMessageLogger.class);
 /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    //endregion type

    //region doSetup
    public void doSetup() {
        BHistoryConfig config = getHistoryConfig();
        // The station's local time zone is set before the history is created or reconfigured, so
        // records are tied to that zone.
        config.setTimeZone(BTimeZone.getLocal());
        boolean haveHistory = false;
        try(HistoryDatabaseConnection conn = getDb().getDbConnection(null)) {
            BIHistory existing = conn.getHistory(getHistoryConfig().getId());
            haveHistory = existing != null;
            // An existing history is reconfigured with the current config, so a changed capacity
            // or time zone takes effect on the next setup.
            if(existing == null) {
                conn.createHistory(getHistoryConfig());
                haveHistory = true;
            } else {
                conn.reconfigureHistory(getHistoryConfig());
            }
        } catch (Exception e) {
            // Failures are logged. Without a history, setup ends here; the info message and the
            // thread start below are skipped.
            log.log(Level.WARNING, "Setting up history",e);
            if (!haveHistory) return;
        }

        log.info("The history is now created, added into the database");

        // The thread is the only writer to the history. It drains entryQueue, and the name
        // identifies it in thread dumps.
        HistoryThread previous = historyThread;
        historyThread = new HistoryThread();
        historyThread.setName("tml-history");
        if (previous != null) {
            previous.interrupt();
        }
        historyThread.start();
    }
    //endregion doSetup

    //region started
    public void started() {
        if(!isRunning()) return;
        // Setup runs on every start, so the history exists and the drain thread is running before
        // inputs arrive.
        setup();
    }
    //endregion started

    //region stopped
    public void stopped() throws Exception {
        // This flag tells the drain thread's interrupt handler that the stop was requested, so the
        // severe log can be skipped.
        stopping = true;
        if (historyThread != null) {
            // Interrupting ends the drain loop through its InterruptedException handler.
            historyThread.interrupt();
        }
    }
    //endregion stopped

    //region doClear
    public void doClear() {
        try(HistoryDatabaseConnection conn = getDb().getDbConnection(null))
        {
            BHistoryId mine = getHistoryConfig().getId();
            BIHistory h = conn.getHistory(mine);
            // Records are cleared only when the history exists, so clearing before the first setup
            // does nothing here.
            if(h != null) {
                conn.clearAllRecords(mine);
            }

            // Queued entries not yet written are dropped too. Doing this under the lock stops the
            // drain thread from writing them after the clear.
            synchronized (entryQueue) {
                entryQueue.clear();
            }
        } catch (Exception e) {
            log.log(Level.WARNING, "Clearing history",e);
        }
    }
    //endregion doClear

    //region doInputA
    public void doInputA(BString in) {
        // With the default prefix, an input of "hello" is logged as "<- hello".
        enqueueEntry(BString.make(String.format("%s%s", getInputAPrefix(), in)));
    }
    //endregion doInputA

    //region doInputB
    public void doInputB(BString in) {
        enqueueEntry(BString.make(String.format("%s%s", getInputBPrefix(), in)));
    }
    //endregion doInputB

    //region HistoryThread
    class HistoryThread extends Thread {
        public void run() {
            // The 100 ms wait timeout means an entry is still picked up if a notify arrives while
            // the thread is busy writing. The lock is held during history writes, so enqueueEntry
            // blocks until a write finishes.
            while (true) {
                synchronized (entryQueue) {
                    try {
                        // wait for thread to be notified that an entry has been added
                        // to the list of timestamps and entries
                        entryQueue.wait(100);

                        // Each pass writes only the oldest timestamp. Without new notifications,
                        // each pass waits the full 100 ms, so a backlog of 20 distinct timestamps
                        // takes about 2 s to drain.
                        if (!entryQueue.isEmpty()) {
                            // get first entry (entry that is at top of map)
                            long entryTime = entryQueue.firstKey();

                            // get all entries that arrived at this time and create history row
                            List<BString> entries = entryQueue.get(entryTime);
                            // Entries that share a millisecond get the same record time and keep
                            // their arrival order.
                            entries.forEach(entry -> historyLogIt(entryTime, entry.getString()));

                            // remove entry from map
                            entryQueue.remove(entryTime);
                        }

                    } catch (InterruptedException e) {
                        if (!stopping && historyThread == this)
                            log.severe(e.getMessage());
                        // The interrupt flag is restored before the thread exits, and the thread
                        // is not restarted.
                        Thread.currentThread().interrupt();
                        return;
                    }

                }
            }
        }

        private void historyLogIt(long entryTime, String in) {
            // Enabled is checked again at write time, so entries queued while enabled are dropped
            // if logging is disabled before they are written.
            if (!getEnabled()) return;
            try (HistorySpaceConnection conn = getDb().getConnection(null))
            {
                BIHistory history = conn.getHistory(getHistoryConfig().getId());
                BStringTrendRecord newRecord = new BStringTrendRecord();
                // The record time is the time the entry was queued, not the time it was written.
                newRecord.set(BAbsTime.make(entryTime), in, BStatus.ok);
                conn.append(history, newRecord);
                log.info("Appended " + newRecord.toString());
            }
            catch (HistoryException he) {
                // Both branches log at SEVERE; the stack trace is included only when FINE is
                // enabled.
                if (log.isLoggable(Level.FINE))
                    log.log(Level.SEVERE, "Connecting to history", he);
                else
                    log.log(Level.SEVERE, he.getLocalizedMessage());
            }
        }
    }
    //endregion HistoryThread

    //region enqueueEntry
    private void enqueueEntry(BString input) {
        // Input is discarded while stopped or disabled, yet the console echo below still runs.
        if (isRunning() && getEnabled()) {
            // Keys are milliseconds and the TreeMap keeps them sorted, so firstKey is always the
            // oldest pending time. Inputs within the same millisecond share one list.
            long time = System.currentTimeMillis();
            synchronized (entryQueue) {
                if (entryQueue.containsKey(time)) {
                    // if key exists, add entry to the list that is the value associated with this key
                    entryQueue.get(time).add(input);
                } else {
                    // create new list of entries
                    List<BString> entries = new ArrayList<>();
                    entries.add(input);

                    // add new entry
                    entryQueue.put(time, entries);
                }
                // notify thread
                entryQueue.notify();
            }
        }

        // echo the entry to the log when console output is on
        if(getConsole()) {
            log.info(input.getString());
        }
    }
    //endregion

    //region getDb
    private static BHistoryDatabase getDb()
    {
        // The history service is looked up on every call; nothing is cached.
        BHistoryService service = (BHistoryService)Sys.getService(BHistoryService.TYPE);
        return service.getDatabase();
    }
    //endregion getDb

    //region getIcon
    public BIcon getIcon()
    {
        return BIcon.std("script.png");
    }
    //endregion

    //region private
    private volatile boolean stopping;
    // Every access to entryQueue is synchronized on the map itself, which is also the monitor for
    // wait and notify between the input actions and the drain thread.
    private final TreeMap<Long, List<BString>> entryQueue = new TreeMap<>();
    private HistoryThread historyThread;
    // TYPE is initialised above this line, so its name is available when the logger is built.
    private static final Logger log = BJsonSchemaService.childLogger(TYPE.getTypeName());
    //endregion private

}
