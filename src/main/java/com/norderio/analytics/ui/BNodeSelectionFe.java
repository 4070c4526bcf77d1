package com.norderio.analytics.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Edits a node ord string (the node an analytic binding queries).
 */
public class BNodeSelectionFe
  extends BSimpleFe
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNodeSelectionFe.class);
}
