/*
 * Groups the outlier settings into one component: a status plus two child components, a raw data
 * filter and a set of delta values, each carrying high and low rollover limits. It adds no logic
 * beyond the generated getters and setters, so whatever applies these settings reads the children
 * through them.
 */
package com.norderio.analytics.algorithm.outlier;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "status",
    type = "baja:Status",
    defaultValue = "BStatus.make(87, BFacets.NULL)"
  ),
  @NiagaraProperty(
    name = "RawDataFilter",
    type = "analytics:RawDataFilter",
    defaultValue = "new BRawDataFilter()"
  ),
  @NiagaraProperty(
    name = "DeltaValues",
    type = "analytics:DeltaValues",
    defaultValue = "new BDeltaValues()"
  )
})
public class BOutlierHandling 
  extends BComponent
{
  public BStatus getStatus() { return (BStatus)get(status); }
  
  public void setStatus(BStatus v) { set(status, v, null);
  }
  
  // The default status is built from a fixed int with no facets.
  public static final Property status = newProperty(0, BStatus.make(87, BFacets.NULL), null);
  
  public BRawDataFilter getRawDataFilter() { return (BRawDataFilter)get(RawDataFilter); }
  
  public void setRawDataFilter(BRawDataFilter v) { set(RawDataFilter, v, null);
  }
  
  public static final Property RawDataFilter = newProperty(0, new BRawDataFilter(), null);
  
  public BDeltaValues getDeltaValues() { return (BDeltaValues)get(DeltaValues); }
  
  public void setDeltaValues(BDeltaValues v) { set(DeltaValues, v, null);
  }
  
  public static final Property DeltaValues = newProperty(0, new BDeltaValues(), null);
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOutlierHandling.class);
  
  public BOutlierHandling() {}
  
  // Shared instance holding the default status and default child components.
  public static final BOutlierHandling DEFAULT = new BOutlierHandling();
}
