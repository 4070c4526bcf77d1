// Stand-in for the host framework's javax.baja.history.BBooleanTrendRecord: only the members this project calls.
package javax.baja.history;

import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBooleanTrendRecord extends BTrendRecord
{
  public static final Property value = newProperty(0, BBoolean.make(false), null);
  public void setValue(boolean v) { set(value, BBoolean.make(v), null); }

  public BBooleanTrendRecord() { }

  public BBooleanTrendRecord set(BAbsTime timestamp, boolean value, BStatus status)
  {
    setTimestamp(timestamp);
    setValue(value);
    setStatus(status);
    return this;
  }

  public static final Type TYPE = Sys.loadType(BBooleanTrendRecord.class);
  public Type getType() { return TYPE; }
}
