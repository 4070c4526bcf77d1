package com.norderio.analytics.chart.ux.type.c3.params;

import com.norderio.analytics.chart.ux.type.c3.BC3AxisChartType;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Adds chartType to the inherited showOnY2 slot. The annotation default must match the default
 * passed to newProperty below.
 */
@NiagaraProperty(
  name = "chartType",
  type = "analytics:C3AxisChartType",
  defaultValue = "BC3AxisChartType.DEFAULT"
)

public class BC3UxAxisWebChartParams
  extends BC3ChartTypeParams
{
  /**
   * The axis chart type to render.
   */
  public static final Property chartType = newProperty(0, BC3AxisChartType.DEFAULT, null);

  /**
   * Gets the Chart Type
   * @return the chartType property value.
   */
  public BC3AxisChartType getChartType() {
    // The cast matches the default value and the argument type of setChartType.
    return (BC3AxisChartType)get(chartType);
  }

  /**
   * Sets the Chart Type
   * {@code v} Chart Type property
   */
  public void setChartType(BC3AxisChartType v) {
    set(chartType, v, null);
  }

  @Override
  public Type getType() { 
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BC3UxAxisWebChartParams.class);
}
