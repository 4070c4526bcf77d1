// Stand-in for the host framework's javax.baja.sys.BModule: only the members this project calls.
package javax.baja.sys;

public class BModule extends BObject
{
  public static final Type TYPE = Sys.loadType(BModule.class);
  private final String name;

  BModule(String name) { this.name = name; }
  public String getModuleName() { return name; }
  public String toString() { return name; }
}
