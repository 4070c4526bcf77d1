package com.norderio.analytics.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Edits the data id of an analytic proxy point extension.
 */
public class BDataFe
  extends BSimpleFe
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDataFe.class);
}
