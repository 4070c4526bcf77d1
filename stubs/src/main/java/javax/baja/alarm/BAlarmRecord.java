// Stand-in for the host framework's javax.baja.alarm.BAlarmRecord: only the members this project calls.
package javax.baja.alarm;

import javax.baja.data.BIDataValue;
import javax.baja.naming.BOrdList;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;

public class BAlarmRecord extends BStruct
{
  /**
   * The framework's record has more properties than these, for example priority and ackRequired.
   */
  public static final Property timestamp = newProperty(0, BAbsTime.NULL, null);
  public static final Property uuid = newProperty(0, BUuid.DEFAULT, null);
  public static final Property sourceState = newProperty(0, BSourceState.normal, null);
  public static final Property ackState = newProperty(0, BAckState.unacked, null);
  public static final Property source = newProperty(0, BOrdList.DEFAULT, null);
  public static final Property alarmClass = newProperty(0, "", null);
  /**
   * This stub offers no getter for normalTime or lastUpdate, though the framework's record has
   * both.
   */
  public static final Property normalTime = newProperty(0, BAbsTime.NULL, null);
  public static final Property ackTime = newProperty(0, BAbsTime.NULL, null);
  public static final Property user = newProperty(0, "", null);
  public static final Property alarmData = newProperty(0, BFacets.NULL, null);
  public static final Property lastUpdate = newProperty(0, BAbsTime.NULL, null);

  public BAbsTime getTimestamp() { return (BAbsTime)get(timestamp); }
  public void setTimestamp(BAbsTime v) { set(timestamp, v, null); }
  public BUuid getUuid() { return (BUuid)get(uuid); }
  public void setUuid(BUuid v) { set(uuid, v, null); }
  public BSourceState getSourceState() { return (BSourceState)get(sourceState); }
  public void setSourceState(BSourceState v) { set(sourceState, v, null); }
  public BAckState getAckState() { return (BAckState)get(ackState); }
  public void setAckState(BAckState v) { set(ackState, v, null); }
  public BOrdList getSource() { return (BOrdList)get(source); }
  public void setSource(BOrdList v) { set(source, v, null); }
  public String getAlarmClass() { return getString(alarmClass); }
  public void setAlarmClass(String v) { setString(alarmClass, v, null); }
  public void setNormalTime(BAbsTime v) { set(normalTime, v, null); }
  public BAbsTime getAckTime() { return (BAbsTime)get(ackTime); }
  public void setAckTime(BAbsTime v) { set(ackTime, v, null); }
  public String getUser() { return getString(user); }
  public void setUser(String v) { setString(user, v, null); }
  public BFacets getAlarmData() { return (BFacets)get(alarmData); }
  public void setAlarmData(BFacets v) { set(alarmData, v == null ? BFacets.NULL : v, null); }
  public void setLastUpdate(BAbsTime v) { set(lastUpdate, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmRecord.class);

  public BAlarmRecord() { }

  public BAlarmRecord(BUuid id) { setUuid(id); }

  /** The well-known keys of the alarm data facets. */
  public static String[] getAlarmDataFields() { return DATA_FIELDS.clone(); }

  public BObject getAlarmFacet(String key) { return getAlarmData().get(key); }

  public void addAlarmFacet(String key, BIDataValue value) { setAlarmData(BFacets.make(getAlarmData(), key, (BObject)value)); }

  public boolean isAcknowledged() { return getAckState() == BAckState.acked; }

  /** Open: not both acknowledged and back to normal. */
  public boolean isOpen() { return !(isAcknowledged() && getSourceState() == BSourceState.normal); }

  public String toSummaryString()
  {
    return getTimestamp().toString(null) + " " + getSource().toString(null) + " [" + getAlarmClass() + "] "
      + getSourceState().getTag() + "/" + getAckState().getTag() + " " + getUuid().toString(null);
  }

  private static final String[] DATA_FIELDS = { "sourceName", "msgText", "instructions", "notes",
    "fromState", "toState", "presentValue", "status" };
}
