// Stand-in for the host framework's javax.baja.schedule.BBooleanSchedule: only the members this project calls.
package javax.baja.schedule;

import javax.baja.status.BStatusBoolean;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A boolean schedule: defaultOutput, overridden by its BTimeSchedule entries. */
public class BBooleanSchedule extends BAbstractSchedule
{
  public static final Property defaultOutput = newProperty(0, new BStatusBoolean(), null);
  public void setDefaultOutput(BStatusBoolean v) { set(defaultOutput, v, null); }

  public static final Type TYPE = Sys.loadType(BBooleanSchedule.class);
  public Type getType() { return TYPE; }
}
