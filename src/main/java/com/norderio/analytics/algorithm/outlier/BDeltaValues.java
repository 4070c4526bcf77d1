/*
 * Holds a pair of rollover values, a high limit and a low limit, as properties of a component, and
 * renders them as one semicolon-separated string.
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
public class BDeltaValues
  extends BComponent
{
  public BRolloverValue getHighLimit() { return (BRolloverValue)get(HighLimit); }
  
  public void setHighLimit(BRolloverValue v) { set(HighLimit, v, null);
  }
  
  public static final Property HighLimit = newProperty(0, new BRolloverValue(), null);
  
  public BRolloverValue getLowLimit() { return (BRolloverValue)get(LowLimit); }
  
  public void setLowLimit(BRolloverValue v) { set(LowLimit, v, null);
  }
  
  public static final Property LowLimit = newProperty(0, new BRolloverValue(), null);
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDeltaValues.class);
  
  // Writes the high limit, then the low limit, each as true when unspecified and as its value
  // otherwise. For example an unspecified high limit and a low limit holding value v give
  // "true;v". A specified limit never prints false, so only the text of each part tells the two
  // cases apart.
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
    return buffer.toString();
  }
}
