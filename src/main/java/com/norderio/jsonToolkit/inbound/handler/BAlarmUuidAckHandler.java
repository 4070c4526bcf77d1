package com.norderio.jsonToolkit.inbound.handler;

import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.tridium.json.JSONTokener;
import com.tridium.json.JSONUtil;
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
import javax.baja.nre.annotations.Generated;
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
 * Receives JSON notifications that IDs of alarm records (specified by UUID) should be ack-ed.
 * <pre>{ "user": myUserName,  alarms: [  "4a5839cd-7118-40c3-a7b4-37804537a68a", "b0acce53-0e32-4aee-b0c6-e39ae1375d09" ] }</pre>
 * The UUIDs identify alarm records in the alarm database.
 */
@NiagaraType
@NiagaraProperty(name = "ackSource", type = "BString", defaultValue = "BString.make(\"alarmUuidAck\")")
public class BAlarmUuidAckHandler extends BJsonHandler {

  @Generated
  public static final Property ackSource = newProperty(0, BString.make("alarmUuidAck"), null);

  @Generated
  public String getAckSource() { return getString(ackSource); }

  @Generated
  public void setAckSource(String v) { setString(ackSource, v, null); }

  @Override
  @Generated
  public Type getType() { return TYPE; }

  @Generated
  public static final Type TYPE = Sys.loadType(BAlarmUuidAckHandler.class);

  @Override
  public void routeValue(BString alarmAckInput, Context cx)
      throws RoutingFailedException
  {
    if (!isRunning()) { return; }
    JSONTokener tokener = new JSONTokener(alarmAckInput.toString());
    Object candidateJson = tokener.nextValue();
    if (candidateJson instanceof JSONObject) {
      JSONObject ob = (JSONObject) candidateJson;
      String ackUserName = JSONUtil.getString(ob, "user");
      if (ackUserName == null || ackUserName.isEmpty()) {
        ackUserName = FALLBACK_USERNAME;
      }

      JSONArray alarms = ob.getJSONArray("alarms");
      if (alarms.length() < 1) {
        fail("No alarms to ack in " + alarmAckInput + " for " + ackUserName, null);
      } else {
        ackAlarms(ackUserName, alarms);
      }
    } else {
      log.warning("Expected outer object eg: " + EXAMPLE_INPUT + ", not: " + alarmAckInput);
      fail("Expected outer object eg: " + EXAMPLE_INPUT + ", not: " + alarmAckInput, null);
    }

  }

  private void ackAlarms(String ackUserName, JSONArray uuidArray)
      throws RoutingFailedException
  {
    if (uuidArray.length() > 0) {
      if (getAlarmService() != null) {
        try (AlarmDbConnection conn = getAlarmService().getAlarmDb().getDbConnection(null)) {
          for (int i = 0; i < uuidArray.length(); i++) {
            if (log.isLoggable(Level.FINE)) { log.fine("Attempting Ack On: " + JSONUtil.getString(uuidArray, i)); }
            ackUuid(conn, ackUserName, JSONUtil.getString(uuidArray, i));
          }
        }
      } else {
        log.warning("Could not find alarm service to ack alarms for alarms " + uuidArray);
      }
    }
  }
  
  private void ackUuid(AlarmDbConnection conn, String ackUserName, String uuid)
      throws RoutingFailedException
  {
    if (uuid != null && !uuid.isEmpty()) {
      try {
        BUuid u = BUuid.make(uuid);
        BAlarmRecord record = conn.getRecord(u);
        if (record == null) {
          fail("Could not find alarm with uuid " + uuid, null);
        } else {

          checkAlarmClassPermissions(record);

          if (!record.isAcknowledged()) {
            record.setAckState(BAckState.ackPending);
            record.addAlarmFacet("ackSource", (BIDataValue) get(ackSource.getName()));
            record.setUser(ackUserName);
            // notify the alarm service of the ack
            alarmService.ackAlarm(record);
            // route the ack-ed record on
            getAlarmService().routeAlarm(record);
            result("Ack-ed alarm " + record, null);
          } else {
            result("Already ack-ed in alarmDb " + record, null);
          }
        }

      } catch (IOException ioe) {
        fail("Could not connect to alarmDb", ioe);
      } catch (PermissionException pe) {
        String message = String.format("Rejected ack for alarm %s based on lack of permissions for service user", uuid);
        fail(message, pe);
      } catch (BajaRuntimeException be) {
        fail("Could not create BUuid from " + uuid + ' ' + be.getMessage(), null);
      } catch (RoutingFailedException e) {
        throw e;
      } catch (Exception e) {
        fail("Could not create BUuid from " + uuid, e);
      }
    }
  }

  private void fail(String reason, Exception e) throws RoutingFailedException {
    result(reason, e);
    throw new RoutingFailedException(reason);
  }

  private BAlarmService getAlarmService() {
    if (alarmService == null) {
      alarmService = (BAlarmService) Sys.getService(BAlarmService.TYPE);
    }
    return alarmService;
  }

  private void checkAlarmClassPermissions(BAlarmRecord record) {
    Context serviceContext = JsonSchemaSecurity.createServiceContext();
    if (serviceContext == null) {
      throw new PermissionException("Service user required for remote alarm ack");
    }

    BAlarmClass alarmClass = getAlarmService().lookupAlarmClass(record.getAlarmClass());
    if (alarmClass == null) {
      alarmClass = getAlarmService().getDefaultAlarmClass();
    }

    serviceContext.getUser().check(alarmClass, BPermissions.adminWrite);
  }

  @Override
  public BIcon getIcon() {
    return BIcon.make("module://icons/x16/alarm/alarmAck.png");
  }

  private BAlarmService alarmService;

  private static final Logger log = BIJsonAlarmDataResolver.log;
  private static final String FALLBACK_USERNAME = "AlarmUuidAckUser";
  private final static String EXAMPLE_INPUT = "{user: \"jdoe\",alarms: [ \"5cf9c8b2-1542-42ba-a1fd-5f753c777bc0\"]}";
}
