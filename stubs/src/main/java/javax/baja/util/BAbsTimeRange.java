// Stand-in for the host framework's javax.baja.util.BAbsTimeRange: only the members this project calls.
package javax.baja.util;

import javax.baja.sys.BStruct;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** Base struct of absolute time ranges; the project's subclass declares the slots. */
public class BAbsTimeRange extends BStruct
{
  public BAbsTimeRange() { }

  public static final Type TYPE = Sys.loadType(BAbsTimeRange.class);
  public Type getType() { return TYPE; }
}
