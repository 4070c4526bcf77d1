// Stand-in for the host framework's javax.baja.workbench.mgr.MgrColumn: only the members this project calls.
package javax.baja.workbench.mgr;

import javax.baja.sys.Property;

/** A column of a manager table: its name and flags. */
public class MgrColumn
{
  public MgrColumn(String name, int flags)
  {
    this.name = name;
    this.flags = flags;
  }

  /** The row's name. */
  public static class Name extends MgrColumn
  {
    public Name() { this(0); }
    public Name(int flags) { super("Name", flags); }
  }

  /** A property of the row. */
  public static class Prop extends MgrColumn
  {
    public Prop(Property prop) { this(prop, 0); }
    public Prop(Property prop, int flags) { super(prop.getName(), flags); this.prop = prop; }
    final Property prop;
  }

  public final String name;
  public final int flags;
}
