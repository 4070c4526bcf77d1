/*
 * Marker interface with no methods. Its one member registers the type so other Niagara types can
 * implement or reference it.
 */
package com.norderio.analytics.report.ux.configuration;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public interface BIAnalyticNode extends BInterface {

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////  

Type TYPE = Sys.loadType(BIAnalyticNode.class);

}
