// Stand-in for the host framework's javax.baja.control.trigger.BIntervalTriggerMode: only the members this project calls.
package javax.baja.control.trigger;

import javax.baja.sys.BRelTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** Trigger mode: fire every interval. */
public class BIntervalTriggerMode extends BStruct
{
  public static final Property interval = newProperty(0, BRelTime.make(60000L), null);
  public BRelTime getInterval() { return (BRelTime)get(interval); }
  public void setInterval(BRelTime v) { set(interval, v, null); }

  public static BIntervalTriggerMode make(BRelTime interval)
  {
    BIntervalTriggerMode m = new BIntervalTriggerMode();
    m.setInterval(interval);
    return m;
  }

  public static final Type TYPE = Sys.loadType(BIntervalTriggerMode.class);
  public Type getType() { return TYPE; }
}
