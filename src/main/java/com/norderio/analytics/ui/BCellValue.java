package com.norderio.analytics.ui;

import javax.baja.sys.BString;
import javax.baja.sys.BStruct;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A binding setting: a value and the type spec of the field editor that edits it. Its text is the
 * value's text; it is null when that text is empty.
 */
public class BCellValue
  extends BStruct
{
  /** Slot for the {@code value} property. */
  public static final Property value = newProperty(0, BString.DEFAULT, null);
  public BValue getValue() { return get(value); }
  public void setValue(BValue v) { set(value, v, null); }

  /** Slot for the {@code fieldEditor} property: type spec of the value's field editor. */
  public static final Property fieldEditor = newProperty(4, "", null);
  public String getFieldEditor() { return getString(fieldEditor); }
  public void setFieldEditor(String v) { setString(fieldEditor, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCellValue.class);

  public BCellValue()
  {
  }

  public BCellValue(String fieldEditor, BValue value)
  {
    setFieldEditor(fieldEditor);
    setValue(value);
  }

  /** A plain cell is always in use. */
  public boolean getEnabled() { return true; }

  public boolean isNull() { return toString(null).length() == 0; }

  @Override
  public String toString(Context cx) { return getValue().toString(cx); }
}
