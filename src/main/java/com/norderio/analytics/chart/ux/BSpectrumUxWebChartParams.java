/*
 * Extends the chart series settings with a second brush while keeping every inherited slot.
 * getType is overridden so instances report this type and expose brush2.
 */
package com.norderio.analytics.chart.ux;

import javax.baja.gx.BBrush;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSpectrumUxWebChartParams extends BAnalyticUxWebChartParams {
  /**
   * brush2 starts at BBrush.DEFAULT, the same default as the inherited brush.
   */
  public BBrush getBrush2()  { return (BBrush)get(brush2); }

  public void setBrush2(BBrush v)  { set(brush2, v, null); }

  /**
   * Slot for the {@code brush2} property.
   * @see com.norderio.analytics.chart.ux.BSpectrumUxWebChartParams#getBrush2
   * @see com.norderio.analytics.chart.ux.BSpectrumUxWebChartParams#setBrush2
   */
  public static final Property brush2 = newProperty(0, BBrush.DEFAULT, null);

  @Override public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSpectrumUxWebChartParams.class);

}
