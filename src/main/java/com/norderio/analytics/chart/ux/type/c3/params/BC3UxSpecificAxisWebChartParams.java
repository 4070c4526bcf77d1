package com.norderio.analytics.chart.ux.type.c3.params;

import com.norderio.analytics.chart.ux.type.c3.BC3NoAxisChartType;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Unlike the no-axis params, this class extends BC3ChartTypeParams, so it has showOnY2 while
 * chartType still uses BC3NoAxisChartType.
 */
@NiagaraProperty(
  name = "chartType",
  type = "analytics:C3NoAxisChartType",
  defaultValue = "BC3NoAxisChartType.DEFAULT"
)

public class BC3UxSpecificAxisWebChartParams
  extends BC3ChartTypeParams
{
  /**
   * The chart type to render.
   */
  public static final Property chartType = newProperty(0, BC3NoAxisChartType.DEFAULT, null);

  /**
   * Gets the Chart Type
   * @return the chartType property value
   * @see #setChartType
   */
  public BC3NoAxisChartType getChartType() {
    // Same cast rule as the other params: the slot holds a BC3NoAxisChartType.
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
  public static final Type TYPE = Sys.loadType(BC3UxSpecificAxisWebChartParams.class);
}
