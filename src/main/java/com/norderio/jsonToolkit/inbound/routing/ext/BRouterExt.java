package com.norderio.jsonToolkit.inbound.routing.ext;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * An extension of an inbound JSON component that is handed each message it routes.
 */
@NiagaraType
public abstract class BRouterExt extends BComponent
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRouterExt.class);

  public abstract void route(BString message) throws RouterExtException;
}
