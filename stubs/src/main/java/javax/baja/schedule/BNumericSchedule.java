// Stand-in for the host framework's javax.baja.schedule.BNumericSchedule: only the members this project calls.
package javax.baja.schedule;

import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A numeric schedule: defaultOutput, overridden by its BTimeSchedule entries. */
public class BNumericSchedule extends BAbstractSchedule
{
  public static final Property defaultOutput = newProperty(0, new BStatusNumeric(), null);
  public void setDefaultOutput(BStatusNumeric v) { set(defaultOutput, v, null); }

  public static final Type TYPE = Sys.loadType(BNumericSchedule.class);
  public Type getType() { return TYPE; }
}
