// Stand-in for the host framework's javax.baja.util.BTimeRange: only the members this project calls.
package javax.baja.util;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A time-of-day range: only the time of day of startTime and endTime counts (default the whole day). */
public class BTimeRange extends BStruct
{
  public static final Property startTime = newProperty(0, BAbsTime.DEFAULT.timeOfDay(0, 0, 0, 0), null);
  public BAbsTime getStartTime() { return (BAbsTime)get(startTime); }
  public void setStartTime(BAbsTime v) { set(startTime, v, null); }

  public static final Property endTime = newProperty(0, BAbsTime.DEFAULT.timeOfDay(23, 59, 59, 999), null);
  public BAbsTime getEndTime() { return (BAbsTime)get(endTime); }
  public void setEndTime(BAbsTime v) { set(endTime, v, null); }

  public BTimeRange() { }

  public static final Type TYPE = Sys.loadType(BTimeRange.class);
  public Type getType() { return TYPE; }
}
