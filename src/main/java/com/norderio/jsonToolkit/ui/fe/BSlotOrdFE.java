package com.norderio.jsonToolkit.ui.fe;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Edits the ord of the slot a schema member reads.
 */
@NiagaraType
public class BSlotOrdFE extends BSimpleFE {
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSlotOrdFE.class);
}
