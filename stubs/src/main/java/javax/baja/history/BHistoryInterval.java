// Stand-in for the host framework's javax.baja.history.BHistoryInterval: only the members this project calls.
package javax.baja.history;

import java.io.IOException;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The collection interval of a history: irregular (change of value) or a fixed period. */
public final class BHistoryInterval extends BSimple
{
  public static final BHistoryInterval IRREGULAR = new BHistoryInterval(0L);
  public static final BHistoryInterval DEFAULT = IRREGULAR;

  private final long millis;
  private BHistoryInterval(long millis) { this.millis = millis; }

  public static BHistoryInterval make(BRelTime period) { return period.getMillis() <= 0 ? IRREGULAR : new BHistoryInterval(period.getMillis()); }

  public boolean isIrregular() { return millis <= 0; }

  public boolean equals(Object o) { return o instanceof BHistoryInterval && ((BHistoryInterval)o).millis == millis; }
  public int hashCode() { return Long.hashCode(millis); }
  public String encodeToString() { return isIrregular() ? "irregular" : String.valueOf(millis); }
  public BObject decodeFromString(String s) throws IOException
  {
    if (s.equals("irregular")) return IRREGULAR;
    try { return make(BRelTime.make(Long.parseLong(s))); }
    catch (NumberFormatException e) { throw new IOException("Invalid interval: " + s); }
  }

  public static final Type TYPE = Sys.loadType(BHistoryInterval.class);
  public Type getType() { return TYPE; }
}
