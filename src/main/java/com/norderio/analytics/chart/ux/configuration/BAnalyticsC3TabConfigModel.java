package com.norderio.analytics.chart.ux.configuration;

import com.norderio.analytics.chart.ux.type.c3.BC3LegendType;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/*
 * Analytics C3 Baja Model
 */

@NiagaraType
@NiagaraProperty(
        name="legendPosition",
        type="analytics:C3LegendType",
        defaultValue="BC3LegendType.DEFAULT"
)
public class BAnalyticsC3TabConfigModel
        extends BAnalyticsTabConfigBaseModel {
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

//region Property "legendPosition"

  /**
   * Slot for the {@code legendPosition} property.
   * @see #getLegendPosition
   * @see #setLegendPosition
   */
  public static final Property legendPosition = newProperty(0, BC3LegendType.DEFAULT, null);
  
  /**
   * Get the {@code legendPosition} property.
   * @see #legendPosition
   */
  public BC3LegendType getLegendPosition() { return (BC3LegendType)get(legendPosition); }
  
  /**
   * Set the {@code legendPosition} property.
   * @see #legendPosition
   */
  public void setLegendPosition(BC3LegendType v) { set(legendPosition, v, null); }

//endregion Property "legendPosition"

//region Type

  @Override
  public Type getType() { return TYPE; }
  /**
   * Static fields initialize in textual order, so the legendPosition slot exists before this type
   * loads. It starts at BC3LegendType.DEFAULT, which is none (ordinal 0), while the inherited
   * legendOnOff starts true. All other slots come from BAnalyticsTabConfigBaseModel.
   */
  public static final Type TYPE = Sys.loadType(BAnalyticsC3TabConfigModel.class);

//endregion Type

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
