// Stand-in for an entry of the host framework's schedules (javax.baja.schedule): only what this project uses.
package javax.baja.schedule;

import javax.baja.history.ext.BBasicActivePeriod;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BDaysOfWeekBits;

/**
 * One schedule entry: effectiveValue on the given days of week from start to finish (times of day
 * as offsets from midnight; equal start and finish mean the whole day).
 */
public class BTimeSchedule extends BComponent
{
  public static final Property daysOfWeek = newProperty(0, BDaysOfWeekBits.DEFAULT, null);
  public static final Property start = newProperty(0, BRelTime.make(0L), null);
  public static final Property finish = newProperty(0, BRelTime.make(0L), null);
  public static final Property effectiveValue = newProperty(0, new BStatusNumeric(), null);
  public BDaysOfWeekBits getDaysOfWeek() { return (BDaysOfWeekBits)get(daysOfWeek); }
  public BRelTime getStart() { return (BRelTime)get(start); }
  public BRelTime getFinish() { return (BRelTime)get(finish); }
  public BStatusValue getEffectiveValue() { return (BStatusValue)get(effectiveValue); }

  public boolean isActive(BAbsTime t)
  {
    return BBasicActivePeriod.isIn(t, getDaysOfWeek().getBits(), getStart().getMillis(), getFinish().getMillis());
  }

  public static final Type TYPE = Sys.loadType(BTimeSchedule.class);
  public Type getType() { return TYPE; }
}
