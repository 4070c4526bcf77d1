// Stand-in for the host framework's javax.baja.alarm.BAlarmRecipient: only the members this project calls.
package javax.baja.alarm;

import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** Receives the records of the alarm classes whose {@code alarm} topic is linked to its {@code routeAlarm} action. */
public abstract class BAlarmRecipient extends BComponent
{
  public static final Action routeAlarm = newAction(0, new BAlarmRecord(), null);

  public void doRouteAlarm(BAlarmRecord record) { handleAlarm(record); }

  public abstract void handleAlarm(BAlarmRecord record);

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmRecipient.class);
}
