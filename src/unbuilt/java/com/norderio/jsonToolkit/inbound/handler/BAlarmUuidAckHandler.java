/*
 * Acks alarms in the alarm database from a JSON routing input that names a user and an array of
 * alarm uuids. routeValue parses the input, falls back to a fixed user name and hands the array to
 * ackAlarms, which opens one alarm db connection and calls ackUuid for each uuid. ackUuid looks up
 * the record, checks the service user's admin write permission on its alarm class, then marks it
 * ack pending, tags it with the ackSource value and passes it to the alarm service. Failures go
 * through fail, which reports the reason with result and then throws RoutingFailedException, so
 * the first failing uuid ends the rest of the batch.
 */
package com.norderio.jsonToolkit.inbound.handler;

import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.tridium.json.JSONTokener;
import com.norderio.jsonToolkit.inbound.routing.RoutingFailedException;
import com.norderio.jsonToolkit.outbound.schema.alarm.property.BIJsonAlarmDataResolver;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaSecurity;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.BAckState;
import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.data.BIDataValue;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPermissions;
import javax.baja.security.PermissionException;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;

/**
 * A niagara process to ack alarms that have a uuid available
 */
@NiagaraType
@NiagaraProperty(
  name = "ackSource",
  type = "BString",
  defaultValue = "BString.make(\"alarmUuidAck\")"
)
public class BAlarmUuidAckHandler extends BJsonHandler
{
  public String getAckSource()
  {
    return getString(ackSource);
  }

  public void setAckSource(String v)
  {
    setString(ackSource, v, null);
  }

  /**
   * Slot for the {@code ackSource} property.
   *
   * @see #getAckSource
   * @see #setAckSource
   */
  public static final Property ackSource = newProperty(0, BString.make("alarmUuidAck"), null);

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BAlarmUuidAckHandler.class);

  private BAlarmService alarmService;

  @Override
  public void routeValue(BString uuidInput, Context cx) throws RoutingFailedException
  {
    if (!isRunning())
    {
      return;
    }
    // Inputs shorter than three characters are only reported, not thrown, so the caller sees no
    // routing failure; for example "{}" has length 2.
    if (uuidInput == null || uuidInput.toString().length() < 3)
    {
      result("Input appears too short to be valid: " + uuidInput, null);
      return;
    }
    String uuid = uuidInput.toString();

    JSONTokener tokener = new JSONTokener(uuid);
    // The first token may parse to a string or other value; only a JSON object goes on to the ack
    // path.
    Object candidateJson = tokener.nextValue();//eg string or object
    if (candidateJson instanceof JSONObject)
    {
      JSONObject ob = (JSONObject)candidateJson;

      // optString gives an empty string when "user" is absent, so the fallback name covers both a
      // missing and an empty user.
      String ackUserName = ob.optString("user");
      if (ackUserName == null || ackUserName.isEmpty())
      {
        ackUserName = FALLBACK_USERNAME;
      }
      JSONArray alarms = ob.getJSONArray("alarms");
      if (alarms.length() < 1)
      {
        fail("No alarms to ack in " + uuid + " for " + ackUserName, null);
      }
      else
      {
        ackAlarms(ackUserName, alarms);
      }
    }
    else
    {
      //candidateJson is a string probably
      fail("Expected outer object eg: " + EXAMPLE_INPUT + ", not: " + uuid, null);
    }

  }

  private void ackAlarms(String ackUserName, JSONArray uuidArray) throws RoutingFailedException
  {
    if (uuidArray.length() > 0)
    {
      // With no alarm service, only a warning is logged and nothing is thrown.
      if (getAlarmService() == null)
      {
        log.warning("Could not find alarm service to ack alarms for alarms " + uuidArray);

      }
      else
      {

        // One connection serves every uuid in the array, and try-with-resources closes it even
        // when a failure throws out of the loop.
        try (AlarmDbConnection conn = getAlarmService().getAlarmDb().getDbConnection(null);)
        {
          for (int i = 0; i < uuidArray.length(); i++)
          {
            if (log.isLoggable(Level.FINE))
            {
              log.fine("Attempting Ack On: " + uuidArray.getString(i));
            }
            ackUuid(conn, ackUserName, uuidArray.getString(i));
          }
        }
      }
    }
  }

  private void ackUuid(AlarmDbConnection conn, String ackUserName, String uuid) throws RoutingFailedException
  {
    // Blank entries are skipped without a result or failure.
    if (uuid == null || uuid.isEmpty())
    {
      return;
    }
    try
    {

      BUuid u = BUuid.make(uuid);
      BAlarmRecord record = conn.getRecord(u);

      if (record == null)
      {
        // A missing record throws through fail, which ends the whole batch.
        fail("Could not find alarm with uuid " + uuid, null);
        return;
      }
      // The permission check runs before the acknowledged test, so a user without permission is
      // rejected even for an already acked record.
      checkAlarmClassPermissions(record);

      if (record.isAcknowledged())
      {
        result("Already ack-ed in alarmDb " + record, null);
      }
      else
      {
        // State, ackSource facet and user are all set on the record before it is acked and then
        // routed.
        record.setAckState(BAckState.ackPending);
        record.addAlarmFacet("ackSource", (BIDataValue)get(ackSource.getName()));// records where the ack came from
        record.setUser(ackUserName);


        // The field is set here because getAlarmService returned non-null in ackAlarms before this
        // call.
        alarmService.ackAlarm(record);

        getAlarmService().routeAlarm(record);
        result("Ack-ed alarm " + record, null);
      }
    }
    catch (IOException ioe)
    {
      fail("Could not connect to alarmDb", ioe);
    }
    catch (PermissionException pe)
    {
      fail(String.format("Rejected ack for alarm %s based on lack of permissions for service user", uuid), pe);
    }
    catch (BajaRuntimeException be)
    {
      //invalid uuid in the input
      fail("Could not create BUuid from " + uuid + ' ' + be.getMessage(), null);
    }
    catch (RoutingFailedException e)
    {
      // Rethrown as is, so the general catch below does not report the failure a second time.
      throw e;
    }
    catch (Exception e)
    {
      fail("Could not create BUuid from " + uuid, e);
    }
  }

  private void fail(String reason, Exception e) throws RoutingFailedException
  {
    // The reason is reported first; the thrown exception carries only the reason, not the cause.
    result(reason, e);
    throw new RoutingFailedException(reason);
  }

  private BAlarmService getAlarmService()
  {
    // The service is looked up once and cached; a null lookup is retried on the next call.
    if (alarmService == null)
    {
      alarmService = (BAlarmService)Sys.getService(BAlarmService.TYPE);
    }
    return alarmService;
  }


  /**
   * Requires the service user to hold admin write on the record's alarm class (or the default class)
   */
  private void checkAlarmClassPermissions(final BAlarmRecord record)
  {
    Context serviceContext = JsonSchemaSecurity.createServiceContext();
    if (serviceContext == null)
    {
      // Thrown as PermissionException, which ackUuid turns into a routing failure for that uuid.
      throw new PermissionException("Service user required for remote alarm ack");
    }
    BAlarmClass alarmClass = getAlarmService().lookupAlarmClass(record.getAlarmClass());
    if (alarmClass == null)
    {
      // Records whose alarm class is not found are checked against the default alarm class.
      alarmClass = getAlarmService().getDefaultAlarmClass();
    }

    serviceContext.getUser().check(alarmClass, BPermissions.adminWrite);
  }

  @Override
  public BIcon getIcon()
  {
    return BIcon.make("module://icons/x16/alarm/alarmAck.png");
  }

  private static final Logger log = BIJsonAlarmDataResolver.log;

  private static final String FALLBACK_USERNAME = "AlarmUuidAckUser";
  private static final String EXAMPLE_INPUT = "{user: \"exampleUser\",alarms: [ \"5cf9c8b2-1542-42ba-a1fd-5f753c777bc0\"]}";
}
