// Stand-in for the host framework's javax.baja.history.BRolloverValue: only the members this project calls.
package javax.baja.history;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A limit value that may be left unspecified. */
public class BRolloverValue extends BStruct
{
  public static final Property unspecified = newProperty(0, true, null);
  public static final Property value = newProperty(0, 0.0, null);
  public boolean getUnspecified() { return getBoolean(unspecified); }
  public double getValue() { return getDouble(value); }

  public static final Type TYPE = Sys.loadType(BRolloverValue.class);
  public Type getType() { return TYPE; }
}
