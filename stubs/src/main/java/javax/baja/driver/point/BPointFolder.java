// Stand-in for the host framework's javax.baja.driver.point.BPointFolder: only the members this project calls.
package javax.baja.driver.point;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/** A folder of points under a device. */
public class BPointFolder extends BFolder
{
  public static final Type TYPE = Sys.loadType(BPointFolder.class);
  public Type getType() { return TYPE; }
}
