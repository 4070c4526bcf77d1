package com.norderio.analytics.chart.ux.type.c3.params;

import com.norderio.analytics.chart.ux.BAnalyticUxWebChartParams;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.sys.BBoolean;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BC3ChartTypeParams holds chart parameters shared by C3 chart types.
 *
 */
@NiagaraProperty(
  name = "showOnY2",
  type = "baja:Boolean",
  defaultValue = "BBoolean.FALSE"
)

public class BC3ChartTypeParams 
  extends BAnalyticUxWebChartParams
{
  /**
   * Defaults to false, matching the NiagaraProperty annotation; change the annotation and this
   * call together. Subclasses inherit this slot.
   */
  public static final Property showOnY2 = newProperty(0, BBoolean.FALSE.getBoolean(), null);

  /**
   * Get the <code>showOnY2</code> property.
   * Parameter for showing on the 2nd y axis.
   *
   * @see #showOnY2
   */
  public boolean getShowOnY2() {
       return getBoolean(showOnY2); 
    }

  /**
   * Set the <code>showOnY2</code> property.
   * Parameter for showing on the 2nd y axis.
   *
   * @see #showOnY2
   */
  public void setShowOnY2(boolean v) {
     setBoolean(showOnY2, v, null);
    }


  @Override
  public Type getType() {
   return TYPE; 
  }

  /**
   * Each subclass overrides getType with its own TYPE; without that override it would report this
   * type.
   */
  public static final Type TYPE = Sys.loadType(BC3ChartTypeParams.class);
}
