package com.norderio.analytics.ui;

import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A binding setting the user may switch on; off (the default) means the option is not sent.
 */
public class BOptionalCellValue
  extends BCellValue
{
  /** Slot for the {@code enabled} property. */
  public static final Property enabled = newProperty(0, false, null);
  @Override
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOptionalCellValue.class);

  public BOptionalCellValue()
  {
  }

  public BOptionalCellValue(BValue value)
  {
    super("", value);
  }
}
