// Stand-in for the host framework's javax.baja.sys.BDynamicEnum: only the members this project calls.
package javax.baja.sys;

import java.io.IOException;

/** An ordinal with an optional range; the tag of an ordinal outside the range is its number. */
public final class BDynamicEnum extends BEnum
{
  public static final BDynamicEnum DEFAULT = new BDynamicEnum(0, BEnumRange.DEFAULT);

  public static BDynamicEnum make(int ordinal) { return make(ordinal, BEnumRange.DEFAULT); }
  public static BDynamicEnum make(int ordinal, BEnumRange range)
  {
    if (range == null) range = BEnumRange.DEFAULT;
    return ordinal == 0 && range.equals(BEnumRange.DEFAULT) ? DEFAULT : new BDynamicEnum(ordinal, range);
  }

  private BDynamicEnum(int ordinal, BEnumRange range)
  {
    this.ordinal = ordinal;
    this.range = range;
  }

  public int getOrdinal() { return ordinal; }
  public BEnumRange getRange() { return range; }

  public boolean equals(Object o) { return o instanceof BDynamicEnum && ((BDynamicEnum)o).ordinal == ordinal && ((BDynamicEnum)o).range.equals(range); }
  public int hashCode() { return ordinal * 31 + range.hashCode(); }

  /** "ordinal" or "ordinal@range" when the range is not empty. */
  public String encodeToString() { return range.isNull() ? String.valueOf(ordinal) : ordinal + "@" + range.encodeToString(); }
  public BObject decodeFromString(String s) throws IOException
  {
    int at = s.indexOf('@');
    try
    {
      int ord = Integer.parseInt((at < 0 ? s : s.substring(0, at)).trim());
      return make(ord, at < 0 ? BEnumRange.DEFAULT : (BEnumRange)BEnumRange.DEFAULT.decodeFromString(s.substring(at + 1)));
    }
    catch (NumberFormatException e) { throw new IOException("Invalid dynamic enum: " + s); }
  }

  private final int ordinal;
  private final BEnumRange range;

  public static final Type TYPE = Sys.loadType(BDynamicEnum.class);
  public Type getType() { return TYPE; }
}
