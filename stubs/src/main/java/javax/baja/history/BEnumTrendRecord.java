// Stand-in for the host framework's javax.baja.history.BEnumTrendRecord: only the members this project calls.
package javax.baja.history;

import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BEnumTrendRecord extends BTrendRecord
{
  public static final Property value = newProperty(0, BDynamicEnum.make(0), null);
  public BEnum getValue() { return (BEnum)get(value); }
  public void setValue(BEnum v) { set(value, v, null); }

  public BEnumTrendRecord() { }

  public BEnumTrendRecord set(BAbsTime timestamp, BEnum value, BStatus status)
  {
    setTimestamp(timestamp);
    setValue(value);
    setStatus(status);
    return this;
  }

  public static final Type TYPE = Sys.loadType(BEnumTrendRecord.class);
  public Type getType() { return TYPE; }
}
