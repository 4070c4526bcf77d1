/*
 * A Niagara struct that pairs a boolean flag with a simple value. A present or absent simple
 * travels as one slot, and a value can stay in place while the flag is false. Readers check
 * getHasValue before they rely on getValue. The two-argument constructor sets the flag first and
 * then the value.
 */
package com.norderio.analytics.util;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A simple value that applies only when hasValue is true.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "hasValue", type = "boolean", defaultValue = "false"),
  @NiagaraProperty(name = "value", type = "baja:Simple", defaultValue = "BString.DEFAULT")
})
public class BOptionalSimple
  extends BStruct
{
  public static final Property hasValue = newProperty(0, false, null);
  public boolean getHasValue() { return getBoolean(hasValue); }
  public void setHasValue(boolean v) { setBoolean(hasValue, v, null); }

  // Defaults to BString.DEFAULT, which getValue returns until setValue replaces it. The cast in
  // getValue assumes that only simples are ever stored here.
  public static final Property value = newProperty(0, BString.DEFAULT, null);
  public BSimple getValue() { return (BSimple)get(value); }
  public void setValue(BSimple v) { set(value, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOptionalSimple.class);

  public BOptionalSimple()
  {
  }

  public BOptionalSimple(boolean hasValue, BSimple value)
  {
    setHasValue(hasValue);
    setValue(value);
  }
}
