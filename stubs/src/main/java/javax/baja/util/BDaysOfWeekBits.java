// Stand-in for the host framework's javax.baja.util.BDaysOfWeekBits: only the members this project calls.
package javax.baja.util;

import java.io.IOException;

import javax.baja.sys.BBitString;
import javax.baja.sys.BObject;
import javax.baja.sys.BWeekday;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A set of weekdays: bit n is set for the BWeekday of ordinal n (0 = sunday). */
public final class BDaysOfWeekBits extends BBitString
{
  public static final BDaysOfWeekBits DEFAULT = new BDaysOfWeekBits(0x7F);

  public static BDaysOfWeekBits make(int bits) { return bits == DEFAULT.bits ? DEFAULT : (BDaysOfWeekBits)new BDaysOfWeekBits(bits & 0x7F).intern(); }

  private BDaysOfWeekBits(int bits) { this.bits = bits; }

  public int getBits() { return bits; }
  public int[] getOrdinals() { return SUPPORT.getOrdinals(); }
  public boolean isOrdinal(int ordinal) { return SUPPORT.isOrdinal(ordinal); }
  public String getTag(int ordinal) { return SUPPORT.getTag(ordinal); }
  public boolean isTag(String tag) { return SUPPORT.isTag(tag); }
  public int tagToOrdinal(String tag) { return SUPPORT.tagToOrdinal(tag); }
  public String getDisplayTag(int ordinal, Context cx) { return BWeekday.make(ordinal).getDisplayTag(cx); }

  public boolean equals(Object o) { return o instanceof BDaysOfWeekBits && ((BDaysOfWeekBits)o).bits == bits; }
  public int hashCode() { return bits; }

  public String toString(Context cx)
  {
    StringBuilder sb = new StringBuilder("{");
    for (int i = 0; i < 7; i++) if ((bits & (1 << i)) != 0) sb.append(sb.length() > 1 ? " " : "").append(BWeekday.make(i).getShortDisplayTag(cx));
    return sb.append('}').toString();
  }

  /** Lower-case hex of the bits. */
  public String encodeToString() { return Integer.toHexString(bits); }
  public BObject decodeFromString(String s) throws IOException
  {
    try { return make(Integer.parseInt(s.trim(), 16)); }
    catch (RuntimeException e) { throw new IOException("Invalid bits: " + s); }
  }

  private final int bits;

  private static final Support SUPPORT = new Support(DEFAULT);
  static
  {
    for (int i = 0; i < 7; i++) SUPPORT.add(i, BWeekday.make(i).getTag());
  }

  public static final Type TYPE = Sys.loadType(BDaysOfWeekBits.class);
  public Type getType() { return TYPE; }
}
