// Stand-in for the host framework's javax.baja.driver.point.BTuningPolicy: only the members this project calls.
package javax.baja.driver.point;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Write tuning of points. "writeOnEnabled" is read by name (subclasses in the project declare
 * that slot themselves); it counts as true when absent.
 */
public class BTuningPolicy extends BComponent
{
  public static final Property minWriteTime = newProperty(0, BRelTime.make(0L), null);
  public static final Property maxWriteTime = newProperty(0, BRelTime.make(0L), null);
  public static final Property writeOnStart = newProperty(0, true, null);
  public BRelTime getMinWriteTime() { return (BRelTime)get(minWriteTime); }
  public void setMinWriteTime(BRelTime v) { set(minWriteTime, v, null); }
  public BRelTime getMaxWriteTime() { return (BRelTime)get(maxWriteTime); }
  public void setMaxWriteTime(BRelTime v) { set(maxWriteTime, v, null); }
  public boolean getWriteOnStart() { return getBoolean(writeOnStart); }
  public void setWriteOnStart(boolean v) { setBoolean(writeOnStart, v, null); }

  public boolean getWriteOnEnabled()
  {
    BValue v = get("writeOnEnabled");
    return !(v instanceof BBoolean) || ((BBoolean)v).getBoolean();
  }

  public static final Type TYPE = Sys.loadType(BTuningPolicy.class);
  public Type getType() { return TYPE; }
}
