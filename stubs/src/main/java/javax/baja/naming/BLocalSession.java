// Stand-in helper for the host framework's naming: the session of the station running in this VM.
package javax.baja.naming;

import javax.baja.nav.BINavNode;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;

/** The root of local ords ("local:"); its one nav child is the running station. */
public final class BLocalSession extends BObject implements BISession
{
  public static final BLocalSession INSTANCE = new BLocalSession();

  private BLocalSession() {}

  public String getNavName() { return "local"; }
  public BOrd getNavOrd() { return BOrd.make("local:"); }
  public boolean hasNavChildren() { return Sys.getStation() != null; }
  public BINavNode[] getNavChildren() { return hasNavChildren() ? new BINavNode[] { Sys.getStation() } : new BINavNode[0]; }
  public String toString() { return "local:"; }
}
