// Stand-in for the host framework's javax.baja.sys.BSingleton: only the members this project calls.
package javax.baja.sys;

public abstract class BSingleton extends BObject
{
  public static final Type TYPE = Sys.loadType(BSingleton.class);
}
