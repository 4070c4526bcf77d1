// Stand-in for the host framework's javax.baja.web.js.BJsBuild: only the members this project calls.
package javax.baja.web.js;

import javax.baja.naming.BOrd;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A built (bundled) JavaScript file set, known by its id (the project names its files and dependencies). */
public abstract class BJsBuild extends BSingleton
{
  protected BJsBuild(String id, BOrd[] files, Type[] dependencies)
  {
    this.id = id;
  }

  public String getId() { return id; }

  private final String id;

  public static final Type TYPE = Sys.loadType(BJsBuild.class);
}
