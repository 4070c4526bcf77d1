// Stand-in for the host framework's javax.baja.history.BTrendRecord: only the members this project calls.
package javax.baja.history;

import javax.baja.status.BStatus;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A record of a point's value: timestamp, trend flags, status and (in subclasses) "value". */
public abstract class BTrendRecord extends BHistoryRecord
{
  public static final Property trendFlags = newProperty(0, BTrendFlags.DEFAULT, null);
  public static final Property status = newProperty(0, BStatus.ok, null);
  public BTrendFlags getTrendFlags() { return (BTrendFlags)get(trendFlags); }
  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }

  public Property getValueProperty() { return getProperty("value"); }
  public BValue getValueValue() { return get(getValueProperty()); }

  public String toString(Context cx)
  {
    return getTimestamp().toString(cx) + " " + getValueValue().toString(cx) + " " + getStatus().toString(cx);
  }
  public String toString() { return toString(null); }

  public static final Type TYPE = Sys.loadType(BTrendRecord.class);
  public Type getType() { return TYPE; }
}
