package com.norderio.analytics.chart.ux.type.c3.params;

import com.norderio.analytics.chart.ux.BAnalyticUxWebChartParams;
import com.norderio.analytics.chart.ux.type.c3.BC3NoAxisChartType;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Extends BAnalyticUxWebChartParams directly rather than BC3ChartTypeParams, so these params have
 * no showOnY2 slot. chartType uses the no-axis chart type enum.
 */
@NiagaraProperty(
  name = "chartType",
  type = "analytics:C3NoAxisChartType",
  defaultValue = "BC3NoAxisChartType.DEFAULT"
)

public class BC3UxNoAxisWebChartParams
  extends BAnalyticUxWebChartParams
{
  /**
   * The no-axis chart type to render.
   */
  public static final Property chartType = newProperty(0, BC3NoAxisChartType.DEFAULT, null);

  /**
   * Gets the Chart Type
   * @return the chartType property value
   * @see #setChartType
   */
  public BC3NoAxisChartType getChartType() {
    // The cast matches the default value and the argument type of setChartType.
    return (BC3NoAxisChartType)get(chartType);
  }

  /**
   * Sets the Chart Type
   * {@code v} Chart Type property
   * @see #getChartType
   */
  public void setChartType(BC3NoAxisChartType v) {
    set(chartType, v, null);
  }

  @Override
  public Type getType() { 
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BC3UxNoAxisWebChartParams.class);
}
