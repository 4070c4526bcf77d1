// Stand-in for the host framework's javax.baja.workbench.mgr.MgrTypeInfo: only the members this project calls.
package javax.baja.workbench.mgr;

import javax.baja.sys.Type;

/** A type a manager can make new rows of. */
public final class MgrTypeInfo
{
  public static MgrTypeInfo make(Type type) { return new MgrTypeInfo(type); }

  private MgrTypeInfo(Type type) { this.type = type; }

  public Type getType() { return type; }

  private final Type type;
}
