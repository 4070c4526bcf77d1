package com.norderio.analytics.algorithm;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BDouble;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * One entry of a value map block: an input value (key) and the value it maps to. Keys and values
 * may be numbers, booleans, enums or text.
 */
@NiagaraType
@NiagaraProperty(name = "key", type = "baja:Simple", defaultValue = "BDouble.make(0)")
@NiagaraProperty(name = "value", type = "baja:Simple", defaultValue = "BDouble.make(0)")
public class BValueMapEntry
  extends BStruct
{
  public static final Property key = newProperty(0, BDouble.make(0), null);
  public BSimple getKey() { return (BSimple)get(key); }
  public void setKey(BSimple v) { set(key, v, null); }

  public static final Property value = newProperty(0, BDouble.make(0), null);
  public BSimple getValue() { return (BSimple)get(value); }
  public void setValue(BSimple v) { set(value, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BValueMapEntry.class);

  public BValueMapEntry() { }

  public BValueMapEntry(BSimple key, BSimple value)
  {
    setKey(key);
    setValue(value);
  }

  /**
   * The entry whose value unmapped inputs get; its key is not used.
   */
  public static BValueMapEntry makeDefault()
  {
    return new BValueMapEntry(BString.make("*"), BDouble.make(0));
  }
}
