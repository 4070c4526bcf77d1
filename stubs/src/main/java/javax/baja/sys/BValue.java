// Stand-in for the host framework's javax.baja.sys.BValue: only the members this project calls.
package javax.baja.sys;

public abstract class BValue extends BObject
{
  public static final Type TYPE = Sys.loadType(BValue.class);

  public BValue newCopy() { return newCopy(false); }
  public BValue newCopy(boolean exact) { return this; }
}
