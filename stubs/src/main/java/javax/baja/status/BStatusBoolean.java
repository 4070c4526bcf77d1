// Stand-in for the host framework's javax.baja.status.BStatusBoolean: only the members this project calls.
package javax.baja.status;

import javax.baja.sys.BBoolean;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BStatusBoolean extends BStatusValue
{
  public static final Property value = newProperty(0, BBoolean.make(false), null);
  public static final Property status = newProperty(0, BStatus.ok, null);
  public boolean getValue() { return ((BBoolean)get(value)).getBoolean(); }
  public void setValue(boolean v) { set(value, BBoolean.make(v), null); }

  public BStatusBoolean() { }
  public BStatusBoolean(boolean v, BStatus s) { setValue(v); setStatus(s); }

  public static final Type TYPE = Sys.loadType(BStatusBoolean.class);
  public Type getType() { return TYPE; }
}
