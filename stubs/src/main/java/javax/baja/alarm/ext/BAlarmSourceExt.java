// Stand-in for the host framework's javax.baja.alarm.ext.BAlarmSourceExt: only the members this project calls.
package javax.baja.alarm.ext;

import javax.baja.control.BPointExtension;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** An alarm source extension placed on a point; the records it raises name it as their source. */
public class BAlarmSourceExt extends BPointExtension
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmSourceExt.class);
}
