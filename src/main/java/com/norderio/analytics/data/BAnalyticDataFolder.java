package com.norderio.analytics.data;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/**
 * The folder of data definitions (and sub-folders) under the analytic service.
 */
@NiagaraType
public class BAnalyticDataFolder
  extends BFolder
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAnalyticDataFolder.class);
}
