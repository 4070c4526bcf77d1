// Stand-in for the host framework's javax.baja.workbench.mgr.MgrColumn: only the members this project calls.
package javax.baja.workbench.mgr;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;

/** A column of a manager table: its name, flags and the cell it shows for a row component. */
public class MgrColumn
{
  public MgrColumn(String name, int flags)
  {
    this.name = name;
    this.flags = flags;
  }

  /** The cell of this column for a row. */
  public Object get(BComponent row) { return null; }

  /** The row's name. */
  public static class Name extends MgrColumn
  {
    public Name() { this(0); }
    public Name(int flags) { super("Name", flags); }
    public Object get(BComponent row) { return row.getName(); }
  }

  /** A property of the row. */
  public static class Prop extends MgrColumn
  {
    public Prop(Property prop) { this(prop, 0); }
    public Prop(Property prop, int flags) { super(prop.getName(), flags); this.prop = prop; }
    public Object get(BComponent row) { return row.getProperty(prop.getName()) == null ? null : row.get(prop.getName()); }
    final Property prop;
  }

  public final String name;
  public final int flags;
}
