// Stand-in for the host framework's javax.baja.status.BStatusEnum: only the members this project calls.
package javax.baja.status;

import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BStatusEnum extends BStatusValue
{
  public static final Property value = newProperty(0, BDynamicEnum.make(0), null);
  public static final Property status = newProperty(0, BStatus.ok, null);
  public BEnum getValue() { return (BEnum)get(value); }

  public static final Type TYPE = Sys.loadType(BStatusEnum.class);
  public Type getType() { return TYPE; }
}
