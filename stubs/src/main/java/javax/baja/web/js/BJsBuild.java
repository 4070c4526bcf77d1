// Stand-in for the host framework's javax.baja.web.js.BJsBuild: only the members this project calls.
package javax.baja.web.js;

import javax.baja.naming.BOrd;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A built (bundled) JavaScript file set: its id, its files and the builds it needs first. */
public abstract class BJsBuild extends BSingleton
{
  protected BJsBuild(String id, BOrd[] files, Type[] dependencies)
  {
    this.id = id;
    this.files = files.clone();
    this.dependencies = dependencies == null ? new Type[0] : dependencies.clone();
  }

  public String getId() { return id; }
  public BOrd[] getFiles() { return files.clone(); }
  public Type[] getDependencies() { return dependencies.clone(); }

  private final String id;
  private final BOrd[] files;
  private final Type[] dependencies;

  public static final Type TYPE = Sys.loadType(BJsBuild.class);
}
