// Stand-in for the host framework's javax.baja.history.BCapacity: only the members this project calls.
package javax.baja.history;

import java.io.IOException;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** How many records a history keeps: unlimited, or a record count (the oldest roll off). */
public final class BCapacity extends BSimple
{
  public static final BCapacity UNLIMITED = new BCapacity(-1);
  public static final BCapacity DEFAULT = UNLIMITED;

  private final int records;
  private BCapacity(int records) { this.records = records; }

  public static BCapacity makeByRecordCount(int count) { return count < 0 ? UNLIMITED : new BCapacity(count); }

  public int getMaxRecords() { return records; }

  public boolean equals(Object o) { return o instanceof BCapacity && ((BCapacity)o).records == records; }
  public int hashCode() { return records; }
  public String encodeToString() { return records < 0 ? "unlimited" : "records:" + records; }
  public BObject decodeFromString(String s) throws IOException
  {
    if (s.equals("unlimited")) return UNLIMITED;
    try { return makeByRecordCount(Integer.parseInt(s.substring(s.indexOf(':') + 1))); }
    catch (NumberFormatException e) { throw new IOException("Invalid capacity: " + s); }
  }

  public static final Type TYPE = Sys.loadType(BCapacity.class);
  public Type getType() { return TYPE; }
}
