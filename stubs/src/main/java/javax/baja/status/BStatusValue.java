// Stand-in for the host framework's javax.baja.status.BStatusValue: only the members this project calls.
package javax.baja.status;

import javax.baja.sys.BStruct;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A value with a status. Concrete subclasses declare the "value" and "status" properties
 * (subclasses in the project declare their own slots of those names, so none is declared here).
 */
public abstract class BStatusValue extends BStruct
{
  public BStatus getStatus() { return (BStatus)get("status"); }
  public void setStatus(BStatus v) { set(getProperty("status"), v, null); }
  public void setStatusNull(boolean on) { setStatus(BStatus.makeNull(getStatus(), on)); }
  public Property getValueProperty() { return getProperty("value"); }
  public BValue getValueValue() { return get(getValueProperty()); }
  public void setValueValue(BValue v) { set(getValueProperty(), v, null); }

  /** True when value and status equal those of v. */
  public boolean statusValueEquals(BStatusValue v)
  {
    return v != null && getStatus().equals(v.getStatus()) && getValueValue().equals(v.getValueValue());
  }

  public String valueToString(Context cx) { BValue v = getValueValue(); return v == null ? "null" : v.toString(cx); }
  public String toString(Context cx) { return valueToString(cx) + " " + getStatus().toString(cx); }

  public static final Type TYPE = Sys.loadType(BStatusValue.class);
  public Type getType() { return TYPE; }
}
