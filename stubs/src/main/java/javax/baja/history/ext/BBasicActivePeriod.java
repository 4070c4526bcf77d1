// Stand-in for the host framework's javax.baja.history.ext.BBasicActivePeriod: only the members this project calls.
package javax.baja.history.ext;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BDaysOfWeekBits;

/**
 * Active on the given days of week between startTime and endTime (times of day, as offsets from
 * midnight in the time's zone); equal start and end mean the whole day. Default: always.
 */
public class BBasicActivePeriod extends BActivePeriod
{
  public static final Property daysOfWeek = newProperty(0, BDaysOfWeekBits.DEFAULT, null);
  public static final Property startTime = newProperty(0, BRelTime.make(0L), null);
  public static final Property endTime = newProperty(0, BRelTime.make(0L), null);
  public BDaysOfWeekBits getDaysOfWeek() { return (BDaysOfWeekBits)get(daysOfWeek); }
  public BRelTime getStartTime() { return (BRelTime)get(startTime); }
  public BRelTime getEndTime() { return (BRelTime)get(endTime); }

  public boolean isActive(BAbsTime t)
  {
    return isIn(t, getDaysOfWeek().getBits(), getStartTime().getMillis(), getEndTime().getMillis());
  }

  /** True when t's weekday bit (0 Sunday) is in days and its time of day is in [start, end) (wrapping past midnight). */
  public static boolean isIn(BAbsTime t, int days, long start, long end)
  {
    if ((days & (1 << t.getWeekday().getOrdinal())) == 0) return false;
    if (start == end) return true;
    long tod = t.getTimeOfDayMillis();
    return start < end ? tod >= start && tod < end : tod >= start || tod < end;
  }

  public static final Type TYPE = Sys.loadType(BBasicActivePeriod.class);
  public Type getType() { return TYPE; }
}
