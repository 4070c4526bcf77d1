package com.norderio.analytics.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Edits the node ord of an analytic proxy point extension.
 */
public class BNodeFe
  extends BSimpleFe
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNodeFe.class);
}
