// Stand-in for the host framework's javax.baja.sys.BFrozenEnum: only the members this project calls.
package javax.baja.sys;

import java.io.IOException;

/**
 * An enum whose values are the public static final instances of the concrete class; the tag of a
 * value is the name of the first field holding it.
 */
public abstract class BFrozenEnum extends BEnum
{
  protected BFrozenEnum(int ordinal) { this.ordinal = ordinal; }

  public int getOrdinal() { return ordinal; }
  public BEnumRange getRange() { return BEnumRange.frozen(getClass()); }

  public boolean equals(Object o) { return o != null && o.getClass() == getClass() && ((BFrozenEnum)o).ordinal == ordinal; }
  public int hashCode() { return ordinal; }

  public String encodeToString() { return getTag(); }
  public BObject decodeFromString(String s) throws IOException
  {
    try { return getRange().get(s.trim()); }
    catch (RuntimeException e) { throw new IOException("Invalid " + getClass().getSimpleName() + ": " + s); }
  }

  private final int ordinal;
}
