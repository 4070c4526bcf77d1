// Stand-in for the host framework's javax.baja.status.BStatusNumeric: only the members this project calls.
package javax.baja.status;

import javax.baja.sys.BDouble;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BStatusNumeric extends BStatusValue
{
  public static final Property value = newProperty(0, BDouble.make(0.0), null);
  public static final Property status = newProperty(0, BStatus.ok, null);
  public double getValue() { return ((BDouble)get(value)).getDouble(); }
  public void setValue(double v) { set(value, BDouble.make(v), null); }

  public BStatusNumeric() { }
  public BStatusNumeric(double v, BStatus s) { setValue(v); setStatus(s); }

  public static final Type TYPE = Sys.loadType(BStatusNumeric.class);
  public Type getType() { return TYPE; }
}
