/*
 * Declares a BComponent type that has no frozen properties of its own. The report configuration
 * uses a new instance as the default for its rollupDataTagMap item.
 */
package com.norderio.analytics.report.ux.configuration;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BAnalyticRollupDataTagMap 
  extends BComponent
{

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAnalyticRollupDataTagMap.class);

  //endregion Type

}
