/*
 * Alarm filter that passes or drops alarm records by the export marker on each alarm's source
 * point, firing passed records on out. doIn chooses the handling from the mode ordinal. getMarker
 * walks from the record's first source ord to its alarm extension, then to the parent point and
 * its marker. doSendSince replays open alarms from the alarm database through in() under the
 * inherited lock. fireRecord counts each fired record and waits the inter-message delay, and the
 * count is published when a replay ends.
 */
package com.norderio.jsonToolkit.exportMarker.filter;

import com.norderio.jsonToolkit.exportMarker.BJsonExportMarker;

import java.io.IOException;
import java.util.logging.Level;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.ext.BAlarmSourceExt;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Cursor;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

//@formatter:off
@NiagaraType
@NiagaraProperty(name = "mode", type = "jsonToolkit:AlarmFilterMode", defaultValue = "BAlarmFilterMode.DEFAULT")
@NiagaraAction(name = "in", parameterType = "alarm:AlarmRecord", defaultValue = "new BAlarmRecord()", flags = 2056)
@NiagaraTopic(name = "out", eventType = "alarm:AlarmRecord", flags = 8)
public class BAlarmExportMarkerFilter extends BAbstractExportMarkerFilter {


  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Property "mode"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>mode</code> property.
   * @see #getMode
   * @see #setMode
   */
  public static final Property mode = newProperty(0, BAlarmFilterMode.DEFAULT, null);

  /**
   * Get the <code>mode</code> property.
   * @see #mode
   */
  public BAlarmFilterMode getMode() { return (BAlarmFilterMode)get(mode); }

  /**
   * Set the <code>mode</code> property.
   * @see #mode
   */
  public void setMode(BAlarmFilterMode v) { set(mode, v, null); }

  ////////////////////////////////////////////////////////////////
  // Action "in"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>in</code> action.
   * @see #in(BAlarmRecord parameter)
   */
  public static final Action in = newAction(2056, new BAlarmRecord(), null);

  /**
   * Invoke the <code>in</code> action.
   * @see #in
   */
  public void in(BAlarmRecord parameter) { invoke(in, parameter, null); }

  ////////////////////////////////////////////////////////////////
  // Topic "out"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>out</code> topic.
   * @see #fireOut
   */
  public static final Topic out = newTopic(8, null);

  /**
   * Fire an event for the <code>out</code> topic.
   * @see #out
   */
  public void fireOut(BAlarmRecord event) { fire(out, event, null); }


  //////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmExportMarkerFilter.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  //@formatter:on

  @Override
  public void doSendSince(BAbsTime since) {
    // A stopped filter does not replay.
    if (!isRunning()) return;
    // The passAll mode has no replay; the request is logged as a warning and dropped.
    if (getMode() == BAlarmFilterMode.passAll) {
      log.warning("Alarm boost not supported in mode " + BAlarmFilterMode.passAll.getTag());
      return;
    }

    BAlarmService alarmService = (BAlarmService)Sys.getService(BAlarmService.TYPE);
    // lock keeps two replays from running at once and mixing their counts.
    synchronized (lock) {
      // Zeroes counter and count first, so the value published in finally starts from this replay;
      // records fired through doIn meanwhile also add to counter.
      resetCounter();
      try (AlarmDbConnection conn = alarmService.getAlarmDb().getDbConnection(null)) {
        try (Cursor<BAlarmRecord> almCursor = conn.getOpenAlarms()) {
          // The loop ends after the last open alarm or once the thread is interrupted, including
          // an interrupt that interMessageSleep restores after cutting a delay short.
          while (almCursor.next() && !Thread.currentThread().isInterrupted()) {
            BAlarmRecord record = almCursor.get();
            if (log.isLoggable(Level.FINEST)) {
              log.finest("Considering send boost for old alarm " + record);
            }
            // Inclusive bound: a record stamped exactly at since is replayed, one stamped a
            // millisecond earlier is skipped.
            if (record.getTimestamp().isAfter(since) || record.getTimestamp().equals(since)) {
              // Each match goes through the in action, so replayed alarms get the same mode
              // handling in doIn as live ones.
              in(record);
            }
          }
        }
      } catch (IOException e) {
        // A database failure is logged and ends the replay; counter still holds the records fired
        // so far.
        log.log(Level.WARNING, "Historic Alarm Sending", e);
      } finally {
        // Runs after an exception too, so count shows how many records were fired before a
        // failure.
        setCount(counter);
      }
    }
  }

  public void doIn(BAlarmRecord record ) {
    if (!isRunning()) return;
    if (log.isLoggable( Level.FINEST )) {
      log.finest(getName() + " considering new alarm: " + record);
    }
    try {
      // Ordinals 1 to 3 are handled explicitly; any other mode requires a valid export id.
      switch(getMode().getOrdinal()) {
       // The marker must exist, but its id is not checked in this case.
       case 1:
         BJsonExportMarker marker = getMarker(record);
         if (marker != null) {
           updateActiveId(marker);
           fireRecord(record);
         }
         break;
       case 2:
         // Fires every record without looking up a marker.
         fireRecord(record);
         break;
       case 3:
         // Drops every record; neither counter nor out is touched.
         return;
       default:
         // Reuses the marker variable declared under case 1, since all cases share one switch
         // scope.
         marker = getMarker(record);
          if (marker != null) {
            // Throws for the id held by EMPTY_STRING, so a marker after resetId lets no alarm
            // through in this mode.
            marker.checkInvalidId();
            updateActiveId(marker);
            fireRecord(record);
          }
         break;
      }
    } catch ( ExportMarkerIdInvalidException | ExportMarkerNotFoundException | BajaRuntimeException e ) {
      // Missing markers, unresolved sources, invalid ids and runtime failures all end alike: the
      // record is not fired and the reason is logged at FINE.
      log.log( Level.FINE, getName() + " Filtered alarm", e );
    }
  }
  
  private void fireRecord(BAlarmRecord record ) {
    fireOut(record);
    // counter is the inherited plain field; it is copied into count only at the end of
    // doSendSince.
    counter++;
    // Waits interMessageDelay after each fired record, which paces both live alarms and replays.
    interMessageSleep();
  }
  
  static private BJsonExportMarker getMarker( BAlarmRecord record ) throws ExportMarkerNotFoundException {
    BComponent parent;
    // Only the first source ord is used; any further entries in the source list are ignored.
    BOrd ord = record.getSource().get(0);
    if (log.isLoggable(Level.FINEST)) {
      log.finest("Found ord of: " + ord);
    }
    try {
      // Resolves the ord against the station; an unresolved ord becomes
      // ExportMarkerNotFoundException below.
      BComponent alarmExt = (BComponent)ord.get(Sys.getStation());
      // Only alarm source extensions are accepted, since their parent is the point that can carry
      // the marker.
      if (alarmExt instanceof BAlarmSourceExt) {
        parent = (BComponent)((BAlarmSourceExt)alarmExt).getParent();
        if (log.isLoggable(Level.FINEST)) {
          log.finest("Found parent to be: " + parent.getSlotPath());
        }
      } else { throw new ExportMarkerNotFoundException("Export Markers cannot be applied to this Alarm Source: " + alarmExt.getType()); }
    } catch ( UnresolvedException ue ) {
      throw new ExportMarkerNotFoundException("Filtering Alarm: cannot find source object " + record , ue);
    }
    // The marker's register() fails when a point holds more than one marker, so the first child is
    // taken as the point's marker.
    BJsonExportMarker[] markers = (BJsonExportMarker[])parent.getChildren(BJsonExportMarker.class);
    if (markers.length == 0) {
      if (log.isLoggable( Level.FINE )) {
        log.fine("Filtering Alarm: No Export Marker found on alarm source");
      }
      throw new ExportMarkerNotFoundException("Filtering Alarm: No Id found on export marker, source point is not registered.");
    } else {
      return markers[0];
    }
  }

  @Override
  public BIcon getIcon() {
    // Standard alarm service icon with the same badge BJsonExportMarker adds to its own icon.
    return BJsonExportMarker.addExportBadge(BIcon.std( "navOnly/alarmService.png" ));
  }
  
}
