// Stand-in for the host framework's javax.baja.driver.BDevice: only the members this project calls.
package javax.baja.driver;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A device of a driver network (a container of points). */
public abstract class BDevice extends BComponent
{
  public static final Type TYPE = Sys.loadType(BDevice.class);
  public Type getType() { return TYPE; }
}
