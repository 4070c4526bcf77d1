package com.norderio.analytics.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Edits facets of a value map block (in their encoded text form).
 */
public class BAnalyticFacetsFe
  extends BSimpleFe
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAnalyticFacetsFe.class);
}
