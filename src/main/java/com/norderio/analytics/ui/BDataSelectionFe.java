package com.norderio.analytics.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Edits a data selection: a data id or tag such as n:history.
 */
public class BDataSelectionFe
  extends BSimpleFe
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDataSelectionFe.class);
}
