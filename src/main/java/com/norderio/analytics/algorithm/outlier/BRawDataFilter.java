/*
 * Holds raw-data filter settings as a component: a BValueBits set of value flags that starts with
 * only NaN set, plus high and low rollover limits. toString joins the three with semicolons in the
 * order high, low, values.
 */
package com.norderio.analytics.algorithm.outlier;

import javax.baja.history.BRolloverValue;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "Values",
    type = "analytics:ValueBits",
    defaultValue = "BValueBits.make(BValueBits.NaN)"
  ),
  @NiagaraProperty(
    name = "HighLimit",
    type = "baja:RolloverValue",
    defaultValue = "new BRolloverValue()"
  ),
  @NiagaraProperty(
    name = "LowLimit",
    type = "baja:RolloverValue",
    defaultValue = "new BRolloverValue()"
  )
})
public class BRawDataFilter
  extends BComponent
{
  public BValueBits getValues() { return (BValueBits)get(Values); }
  
  public void setValues(BValueBits v) { set(Values, v, null);
  }
  
  // The default is the cached facet-less instance for mask 1, so a new filter starts with NaN
  // flagged.
  public static final Property Values = newProperty(0, BValueBits.make(BValueBits.NaN), null);
  
  public BRolloverValue getHighLimit() { return (BRolloverValue)get(HighLimit); }
  
  public void setHighLimit(BRolloverValue v) { set(HighLimit, v, null);
  }
  
  public static final Property HighLimit = newProperty(0, new BRolloverValue(), null);
  
  public BRolloverValue getLowLimit() { return (BRolloverValue)get(LowLimit); }
  
  public void setLowLimit(BRolloverValue v) { set(LowLimit, v, null);
  }
  
  public static final Property LowLimit = newProperty(0, new BRolloverValue(), null);
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRawDataFilter.class);
  
  // The limits follow the same rule as in BDeltaValues: true when unspecified, otherwise the
  // value. The values part is the bit set's string form. With both limits unspecified and the
  // default values, this gives "true;true;{NaN}".
  public String toString(Context cx)
  {
    StringBuilder buffer = new StringBuilder();
    if (getHighLimit().getUnspecified()) {
      buffer.append(getHighLimit().getUnspecified());
    } else {
      buffer.append(getHighLimit().getValue());
    }
    buffer.append(';');
    if (getLowLimit().getUnspecified()) {
      buffer.append(getLowLimit().getUnspecified());
    } else {
      buffer.append(getLowLimit().getValue());
    }
    buffer.append(';');
    buffer.append(getValues());
    return buffer.toString();
  }
}
