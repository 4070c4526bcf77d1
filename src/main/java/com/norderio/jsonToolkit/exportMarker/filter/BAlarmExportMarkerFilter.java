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
import javax.baja.nre.annotations.Generated;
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

@NiagaraType(

)
@NiagaraProperty(
  name = "mode",
  type = "BAlarmFilterMode",
  defaultValue = "BAlarmFilterMode.DEFAULT"
)
@NiagaraAction(
  name = "in",
  parameterType = "BAlarmRecord",
  defaultValue = "new BAlarmRecord()",
  flags = 2056
)
@NiagaraTopic(
  name = "out",
  eventType = "BAlarmRecord",
  flags = 8
)
public class BAlarmExportMarkerFilter extends BAbstractExportMarkerFilter
{
  /*- mode - begin -*/
  @Generated
  public static final Property mode = newProperty(0, BAlarmFilterMode.DEFAULT, null);

  @Generated
  public BAlarmFilterMode getMode() { return (BAlarmFilterMode)get(mode); }

  @Generated
  public void setMode(BAlarmFilterMode v) { set(mode, v, null); }

  /*- mode - end -*/

  /*- in - begin -*/
  @Generated
  public static final Action in = newAction(2056, new BAlarmRecord(), null);

  @Generated
  public void in(BAlarmRecord parameter) { invoke(in, parameter, null); }

  /*- in - end -*/

  /*- out - begin -*/
  @Generated
  public static final Topic out = newTopic(8, null);

  @Generated
  public void fireOut(BAlarmRecord event) { fire(out, event, null); }

  /*- out - end -*/

  @Override
  @Generated
  public Type getType() { return TYPE; }

  @Generated
  public static final Type TYPE = Sys.loadType(BAlarmExportMarkerFilter.class);

  @Override
  public void doSendSince(BAbsTime since)
  {
    if (!isRunning())
    {
      return;
    }
    if (getMode() == BAlarmFilterMode.passAll)
    {
      log.warning("Alarm boost not supported in mode " + BAlarmFilterMode.passAll.getTag());
      return;
    }
    final BAlarmService alarmService = (BAlarmService) Sys.getService(BAlarmService.TYPE);

    synchronized (lock)
    {
      resetCounter();
      try (final AlarmDbConnection conn = alarmService.getAlarmDb().getDbConnection(null))
      {
        try (final Cursor<BAlarmRecord> almCursor = conn.getOpenAlarms())
        {
          while (almCursor.next() && !Thread.currentThread().isInterrupted())
          {
            final BAlarmRecord record = almCursor.get();
            if (log.isLoggable(Level.FINEST))
            {
              log.finest("Considering send boost for old alarm " + record);
            }
            if (record.getTimestamp().isAfter(since) || record.getTimestamp().equals(since))
            {
              in(record);
            }
          }
        }
      } catch (IOException e)
      {
        log.log(Level.WARNING, "Historic Alarm Sending", e);
      } finally
      {
        setCount(counter);
      }
    }
  }

  public void doIn(BAlarmRecord record)
  {
    if (!isRunning())
    {
      return;
    }
    if (log.isLoggable(Level.FINEST))
    {
      log.finest(getName() + " considering new alarm: " + record);
    }
    try
    {
      switch (getMode().getOrdinal())
      {
        case 1:
        {
          final BJsonExportMarker marker = getMarker(record);
          if (marker != null)
          {
            updateActiveId(marker);
            fireRecord(record);
          }
          break;
        }
        case 2:
        {
          fireRecord(record);
          break;
        }
        case 3:
        {
          break;
        }
        default:
        {
          final BJsonExportMarker marker = getMarker(record);
          if (marker != null)
          {
            marker.checkInvalidId();
            updateActiveId(marker);
            fireRecord(record);
          }
        }
      }
    } catch (ExportMarkerIdInvalidException | ExportMarkerNotFoundException | BajaRuntimeException e)
    {
      log.log(Level.FINE, getName() + " Filtered alarm", e);
    }
  }

  private void fireRecord(BAlarmRecord record)
  {
    fireOut(record);
    counter++;
    interMessageSleep();
  }

  private static BJsonExportMarker getMarker(BAlarmRecord record)
    throws ExportMarkerNotFoundException
  {
    final BOrd ord = record.getSource().get(0);
    if (log.isLoggable(Level.FINEST))
    {
      log.finest("Found ord of: " + ord);
    }
    BComponent parent;
    try
    {
      final BComponent alarmExt = (BComponent) ord.get(Sys.getStation());
      if (!(alarmExt instanceof BAlarmSourceExt))
      {
        throw new ExportMarkerNotFoundException("Export Markers cannot be applied to this Alarm Source: "
          + alarmExt.getType());
      }
      final BAlarmSourceExt ext = (BAlarmSourceExt) alarmExt;
      parent = (BComponent) ext.getParent();
      if (log.isLoggable(Level.FINEST))
      {
        log.finest("Found parent to be: " + parent.getSlotPath());
      }
    } catch (UnresolvedException ue)
    {
      throw new ExportMarkerNotFoundException("Filtering Alarm: cannot find source object " + record, ue);
    }
    final BJsonExportMarker[] markers = (BJsonExportMarker[]) parent.getChildren(BJsonExportMarker.class);

    if (markers.length == 0)
    {
      if (log.isLoggable(Level.FINE))
      {
        log.fine("Filtering Alarm: No Export Marker found on alarm source");
      }
      throw new ExportMarkerNotFoundException("Filtering Alarm: No Id found on export marker, source point is not registered.");
    }
    return markers[0];
  }

  @Override
  public BIcon getIcon()
  {
    return BJsonExportMarker.addExportBadge(BIcon.std("navOnly/alarmService.png"));
  }
}
