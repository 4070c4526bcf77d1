/*
 * A BNormalization subtype that adds nothing except its own registered Type, so apart from type
 * identity it acts like its parent.
 */
package com.norderio.analytics.report.ux.configuration;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BAreaNormalization
  extends BNormalization
{

//region Type

@Override
public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BAreaNormalization.class);

//endregion Type

}
