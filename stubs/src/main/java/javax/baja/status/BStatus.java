// Stand-in for the host framework's javax.baja.status.BStatus: only the members this project calls.
package javax.baja.status;

import java.io.IOException;
import javax.baja.data.BIDataValue;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** Immutable status bits of a point value, with optional facets. */
public final class BStatus extends BSimple implements BIDataValue
{
  public static final int OK = 0, DISABLED = 1, FAULT = 2, DOWN = 4, ALARM = 8, STALE = 16, NULL = 64;
  static final String[] TAGS = { "disabled", "fault", "down", "alarm", "stale", "overridden", "null", "unackedAlarm" };

  public static final BStatus ok = new BStatus(OK, BFacets.NULL);
  public static final BStatus fault = new BStatus(FAULT, BFacets.NULL);
  public static final BStatus down = new BStatus(DOWN, BFacets.NULL);
  public static final BStatus nullStatus = new BStatus(NULL, BFacets.NULL);
  public static final BStatus DEFAULT = ok;

  private final int bits;
  private final BFacets facets;

  private BStatus(int bits, BFacets facets) { this.bits = bits; this.facets = facets == null ? BFacets.NULL : facets; }

  public static BStatus make(int bits) { return make(bits, BFacets.NULL); }

  public static BStatus make(int bits, BFacets facets)
  {
    if (facets == null || facets.isNull())
    {
      switch (bits)
      {
        case OK: return ok;
        case FAULT: return fault;
        case DOWN: return down;
        case NULL: return nullStatus;
        default: break;
      }
    }
    return new BStatus(bits, facets);
  }

  /** Returns orig with the given bits set (on) or cleared (off). */
  public static BStatus make(BStatus orig, int bits, boolean on)
  {
    return make(on ? orig.bits | bits : orig.bits & ~bits, orig.facets);
  }

  public static BStatus makeFault(BStatus s, boolean on) { return make(s, FAULT, on); }
  public static BStatus makeNull(BStatus s, boolean on) { return make(s, NULL, on); }

  public int getBits() { return bits; }
  public BFacets getFacets() { return facets; }
  public boolean isOk() { return bits == OK; }
  public boolean isFault() { return (bits & FAULT) != 0; }
  public boolean isNull() { return (bits & NULL) != 0; }
  /** Valid means none of disabled, fault, down, stale or null. */
  public boolean isValid() { return (bits & (DISABLED | FAULT | DOWN | STALE | NULL)) == 0; }

  public boolean equals(Object o)
  {
    return o instanceof BStatus && ((BStatus)o).bits == bits && ((BStatus)o).facets.equals(facets);
  }

  public int hashCode() { return bits * 31 + facets.hashCode(); }

  /** "ok" or the set tags joined by commas, e.g. "fault,down"; facets follow after ';'. */
  public String encodeToString()
  {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < TAGS.length; i++)
      if ((bits & (1 << i)) != 0) sb.append(sb.length() > 0 ? "," : "").append(TAGS[i]);
    if (sb.length() == 0) sb.append("ok");
    if (!facets.isNull())
    {
      try { sb.append(';').append(facets.encodeToString()); }
      catch (IOException e) { throw new IllegalStateException(e); }
    }
    return sb.toString();
  }

  public BObject decodeFromString(String s) throws IOException
  {
    int semi = s.indexOf(';');
    BFacets f = semi < 0 ? BFacets.NULL : (BFacets)BFacets.NULL.decodeFromString(s.substring(semi + 1));
    int b = 0;
    for (String t : (semi < 0 ? s : s.substring(0, semi)).split(","))
    {
      t = t.trim();
      if (t.isEmpty() || t.equals("ok")) continue;
      int i = java.util.Arrays.asList(TAGS).indexOf(t);
      if (i < 0) throw new IOException("Invalid status: " + s);
      b |= 1 << i;
    }
    return make(b, f);
  }

  public String toString(Context cx) { return "{" + encodeToString() + "}"; }
  public String toString() { return toString(null); }

  public static final Type TYPE = Sys.loadType(BStatus.class);
  public Type getType() { return TYPE; }
}
