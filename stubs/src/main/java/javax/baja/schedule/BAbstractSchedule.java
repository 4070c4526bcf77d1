// Stand-in for the host framework's javax.baja.schedule.BAbstractSchedule: only the members this project calls.
package javax.baja.schedule;

import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A schedule: its output at a time is the effective value of the first child BTimeSchedule entry
 * active then, else the "defaultOutput" property that subclasses declare.
 */
public abstract class BAbstractSchedule extends BComponent
{
  public BStatusValue getOutput(BAbsTime time)
  {
    for (BTimeSchedule e : getChildren(BTimeSchedule.class))
      if (e.isActive(time)) return e.getEffectiveValue();
    return (BStatusValue)get("defaultOutput");
  }

  public static final Type TYPE = Sys.loadType(BAbstractSchedule.class);
  public Type getType() { return TYPE; }
}
