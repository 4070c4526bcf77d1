// Stand-in for the host framework's javax.baja.history.BEnumTrendRecord: only the members this project calls.
package javax.baja.history;

import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BEnumTrendRecord extends BTrendRecord
{
  public static final Property value = newProperty(0, BDynamicEnum.make(0), null);

  public BEnumTrendRecord() { }

  public static final Type TYPE = Sys.loadType(BEnumTrendRecord.class);
  public Type getType() { return TYPE; }
}
