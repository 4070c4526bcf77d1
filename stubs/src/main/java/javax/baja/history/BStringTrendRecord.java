// Stand-in for the host framework's javax.baja.history.BStringTrendRecord: only the members this project calls.
package javax.baja.history;

import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BStringTrendRecord extends BTrendRecord
{
  public static final Property value = newProperty(0, BString.make(""), null);
  public void setValue(String v) { set(value, BString.make(v), null); }

  public BStringTrendRecord() { }

  public BStringTrendRecord set(BAbsTime timestamp, String value, BStatus status)
  {
    setTimestamp(timestamp);
    setValue(value);
    setStatus(status);
    return this;
  }

  public static final Type TYPE = Sys.loadType(BStringTrendRecord.class);
  public Type getType() { return TYPE; }
}
