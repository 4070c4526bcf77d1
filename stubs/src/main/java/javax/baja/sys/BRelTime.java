// Stand-in for the host framework's javax.baja.sys.BRelTime: only the members this project calls.
package javax.baja.sys;

import java.io.IOException;

import javax.baja.data.BIDataValue;

public final class BRelTime extends BSimple implements BIDataValue
{
  public static final BRelTime DEFAULT = new BRelTime(0L);
  public static final BRelTime HOUR = new BRelTime(3600_000L);
  public static final BRelTime DAY = new BRelTime(86400_000L);

  public static BRelTime make(long millis) { return millis == 0 ? DEFAULT : new BRelTime(millis); }
  public static BRelTime makeSeconds(int s) { return make(s * 1000L); }
  public static BRelTime makeMinutes(int m) { return make(m * 60_000L); }
  public static BRelTime makeHours(int h) { return make(h * 3600_000L); }

  private BRelTime(long millis) { this.millis = millis; }

  public long getMillis() { return millis; }

  public boolean equals(Object o) { return o instanceof BRelTime && ((BRelTime)o).millis == millis; }
  public int hashCode() { return Long.hashCode(millis); }

  /** For example "1h 30m", "45s", "2.500s"; "0s" for zero. */
  public String toString(Context cx)
  {
    // The context is ignored here, so the text is always in this fixed "1h 30m 0.500s" style,
    // whereas the real BRelTime formats by the context's facets, such as whether to show seconds
    // or milliseconds.
    long m = Math.abs(millis);
    StringBuilder sb = new StringBuilder(millis < 0 ? "-" : "");
    long h = m / 3600_000L, min = (m / 60_000L) % 60, s = (m / 1000L) % 60, ms = m % 1000;
    if (h > 0) sb.append(h).append("h ");
    if (min > 0) sb.append(min).append("m ");
    if (s > 0 || ms > 0 || sb.length() <= 1)
    {
      sb.append(s);
      if (ms > 0) sb.append('.').append(String.format("%03d", ms));
      sb.append('s');
    }
    return sb.toString().trim();
  }

  /** The millis as a decimal number. */
  public String encodeToString() { return Long.toString(millis); }
  public BObject decodeFromString(String s) throws IOException
  {
    try { return make(Long.parseLong(s.trim())); }
    catch (RuntimeException e) { throw new IOException("Invalid reltime: " + s); }
  }

  private final long millis;

  public static final Type TYPE = Sys.loadType(BRelTime.class);
  public Type getType() { return TYPE; }
}
