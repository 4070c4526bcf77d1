package com.norderio.jsonToolkit.ui.fe;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Edits the type spec of the writer that renders a query result.
 */
@NiagaraType
public class BQueryStylePickerFE extends BSimpleFE {
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BQueryStylePickerFE.class);
}
