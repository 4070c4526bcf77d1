// Stand-in for the host framework's javax.baja.history.ext.BActivePeriod: only the members this project calls.
package javax.baja.history.ext;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** When a history extension records. */
public abstract class BActivePeriod extends BStruct
{
  public abstract boolean isActive(BAbsTime time);

  public static final Type TYPE = Sys.loadType(BActivePeriod.class);
  public Type getType() { return TYPE; }
}
