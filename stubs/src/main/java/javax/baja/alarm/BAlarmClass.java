// Stand-in for the host framework's javax.baja.alarm.BAlarmClass: only the members this project calls.
package javax.baja.alarm;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

/** Routes each record of this class by firing topic {@code alarm}; recipients link it to their routeAlarm action. */
public class BAlarmClass extends BComponent
{
  public static final Topic alarm = newTopic(0, null);

  public void fireAlarm(BAlarmRecord event) { fire(alarm, event, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmClass.class);
}
