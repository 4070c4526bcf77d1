package com.norderio.jsonToolkit.ui.fe;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Edits the name of a query of the schema's query folder.
 */
@NiagaraType
public class BQueryPickerFE extends BSimpleFE {
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BQueryPickerFE.class);
}
