package com.norderio.analytics.alert;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/**
 * The folder of analytic alerts (and sub-folders) under the analytic service.
 */
@NiagaraType
public class BAlertFolder
  extends BFolder
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlertFolder.class);
}
