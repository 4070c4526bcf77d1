package com.norderio.analytics.util;

import java.io.IOException;
import java.util.ArrayList;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.BAckState;
import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.BSourceState;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;
import javax.baja.util.BUuid;

/**
 * Utility class for dealing with alarms.
 */
public class Alarms {

    /**
     * This class is never instantiated directly.
     */
    private Alarms() {
    }

    /**
     * Mark the alarm acked if it hasn't already been.  If the
     * context's user is not-null, then set the alarm's acknowledging user
     * to the context's user's name.
     *
     * @param rec Alarm record to ack
     * @param cx  Context
     */
    public static void ackAlarm(BAlarmRecord rec, Context cx) {
        //mark the alarm "acked" if it's not already
        if (rec.getAckState() != BAckState.acked) {
            // A null context, as passed by clear(), sets the ack time and state but leaves the
            // record's user unchanged.
            BUser u = null;
            if (cx != null)
                u = cx.getUser();
            if (u != null)
                rec.setUser(u.getUsername());
            rec.setAckTime(Clock.time());
            rec.setAckState(BAckState.acked);
        }
    }

    /**
     * Add a note to the alarm.  See {@link #formatNote}.
     *
     * @param rec     Alarm record
     * @param newNote New note
     * @param cx      Context
     */
    public static void addNote(BAlarmRecord rec, String newNote, Context cx) {
        // Null or blank notes leave the record untouched, so no empty header is ever written.
        if (newNote == null)
            return;
        newNote = newNote.trim();
        if (newNote.length() == 0)
            return;
        newNote = formatNote(newNote, cx);
        String prevNotes = null;

        //read the existing "notes" alarm facet
        BObject prev = rec.getAlarmFacet("notes");
        // Existing notes are trimmed first, so a whitespace-only facet is replaced rather than
        // appended to.
        if (prev != null)
            prevNotes = prev.toString(null).trim();

        // append?
        if (prevNotes != null && prevNotes.length() > 0) {
            // The newest note goes on top, with three newlines separating it from the older notes
            // below it.
            newNote = newNote + "\n\n\n" + prevNotes;
        }

        rec.addAlarmFacet("notes", BString.make(newNote));
    }

    /**
     * Clear the alarm by marking it acked and normal time if it isn't
     * already.  And add a note if not null.
     *
     * @param rec  Alarm
     * @param note Note, may be null
     */
    public static void clear(BAlarmRecord rec, String note) {
        // The null context means neither the ack nor the note header records a username.
        ackAlarm(rec, null);
        toNormal(rec);
        if (note != null)
            addNote(rec, note, null);
    }

    /**
     * Format a note for the given context.
     *
     * @param msg Note
     * @param cx  Context
     * @return Formatted note
     */
    public static String formatNote(String msg, Context cx) {
        // Produces "*** <time> - <user> ***" followed by a newline and the trimmed message. The "
        // - <user>" part is left out when there is no context user.
        StringBuffer buf = new StringBuffer(500);
        buf.append("*** ");
        buf.append(Clock.time().toString());
        if (cx != null && cx.getUser() != null)
            buf.append(" - ").append(cx.getUser().getUsername());
        buf.append(" ***\n");
        buf.append(msg.trim());
        return buf.toString();
    }

    /**
     * Fetch the alarm record with the given uuid.
     *
     * @param uuid Alarm uuid
     * @return record
     */
    public static BAlarmRecord getAlarm(String uuid) throws Exception {
        // The string must be in BUuid's encoded form. A decode failure propagates to the caller.
        return getAlarm((BUuid) BUuid.DEFAULT.decodeFromString(uuid));
    }

    /**
     * Fetch the alarm record with the given uuid.
     *
     * @param uuid Alarm uuid
     * @return record
     */
    public static BAlarmRecord getAlarm(BUuid uuid) throws Exception {
        try (AlarmDbConnection conn = getConnection()) {
            return conn.getRecord(uuid);
        }
    }

    /**
     * Falls back to the service's default class when the record's class name does not resolve, so
     * a failed lookup never yields null.
     */
    public static BAlarmClass getAlarmClass(BAlarmRecord rec)
            throws Exception {
        BAlarmService s = svc();
        BAlarmClass ret = s.lookupAlarmClass(rec.getAlarmClass());

        //return default if class lookup fails
        if (ret == null)
            return s.getDefaultAlarmClass();
        else
            return ret;
    }

    /**
     * Fetch the standard alarm classes
     */
    public static BAlarmClass[] getAlarmClasses() {
        return (BAlarmClass[]) svc().getChildren(BAlarmClass.class);
    }

    /**
     * Get the alarm service's db connection.
     */
    public static AlarmDbConnection getConnection() {
        return svc().getAlarmDb().getDbConnection(null);
    }

    /**
     * Open an alarm query for all open alarms in the system.
     *
     * @return A cursor containing alarms.
     */
    public static Cursor<BAlarmRecord> openAlarms()
            throws IOException {
        return getConnection().getOpenAlarms();
    }

    /**
     * Open an alarm query for all open alarms in the system sourced by the given object.
     *
     * @return A list of alarms.
     */
    public static ArrayList openAlarmsFor(BObject src) throws IOException {
        ArrayList ret = new ArrayList();
        // Scans every open alarm in the database and compares only the first ord in each record's
        // source list, by object identity.
        try (AlarmDbConnection conn = svc().getAlarmDb().getConnection(null);
             Cursor c = conn.getOpenAlarms()) {
            while (c.next()) {
                BAlarmRecord rec = (BAlarmRecord) c.get();
                try {
                    // Records whose source cannot be resolved are skipped rather than failing the
                    // whole scan.
                    if (rec.getSource().get(0).get() == src) ret.add(rec);
                } catch (Exception e) {
                    // skip records whose source can't be resolved
                }
            }
        }
        return ret;
    }

    /**
     * Update an alarm record and route it.
     */
    public static BBoolean save(BAlarmRecord rec) {
        try {
            try (AlarmDbConnection conn = getConnection()) {
                conn.update(rec);
            }
            // Records pending ack go through the service's ack path. All others are routed as
            // ordinary alarms.
            if (rec.getAckState() == BAckState.ackPending)
                svc().ackAlarm(rec);
            else
                svc().routeAlarm(rec);
        } catch (Exception x) {
            // Failures are reported as FALSE rather than thrown, so callers must check the result.
            x.printStackTrace();
            return BBoolean.FALSE;
        }
        return BBoolean.TRUE;
    }


    /**
     * Alarm service accessor.
     */
    public static BAlarmService svc() {
        // The cached service is reused only while it is running. Otherwise it is looked up again,
        // and if the lookup fails the previously cached value, possibly null, is returned.
        if (svc != null && svc.isRunning()) {
            return svc;
        }
        try {
            svc = (BAlarmService) Sys.getService(BAlarmService.TYPE);
        } catch (ServiceNotFoundException x) {
            x.printStackTrace();
        }
        return svc;
    }


    /**
     * Mark the normal time/state on the alarm if not already.
     *
     * @param rec Alarm rec.
     */
    public static void toNormal(BAlarmRecord rec) {
        // The normal time is set only on the transition, so repeated calls keep the first normal
        // time.
        if (rec.getSourceState() != BSourceState.normal) {
            rec.setNormalTime(Clock.time());
            rec.setSourceState(BSourceState.normal);
        }
    }

    private static volatile BAlarmService svc;
}
