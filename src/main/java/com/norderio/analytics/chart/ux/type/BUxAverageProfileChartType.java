package com.norderio.analytics.chart.ux.type;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BUxAverageProfileChartType is for the average profile
 * BarChart or LineChart
 *
 */
public final class BUxAverageProfileChartType extends BFrozenEnum {
    /**
     * Ordinals are 0 and 1, and DEFAULT is lineChart, ordinal 0.
     */
    public static final int LINE_CHART = 0;
    public static final int BAR_CHART = 1;

    /**
     * Must stay above DEFAULT, which copies lineChart. Static fields initialize in textual order,
     * so moving DEFAULT up would leave it null.
     */
    public static final BUxAverageProfileChartType lineChart = new BUxAverageProfileChartType(LINE_CHART);
    public static final BUxAverageProfileChartType barChart = new BUxAverageProfileChartType(BAR_CHART);

    /**
     * Java like factory by ordinal value, trys to find the proper constant or creates new.
     * @param ordinal
     * @return The register named extension if possible, if exists
     * if not existing ordinal value creates as anonymous constant
     */
    public static BUxAverageProfileChartType make(int ordinal) { return (BUxAverageProfileChartType) lineChart.getRange().get(ordinal, false); }
    /**
     * Both make overloads look up through lineChart's range.
     */
    public static BUxAverageProfileChartType make(String tag) { return (BUxAverageProfileChartType) lineChart.getRange().get(tag); }

    private BUxAverageProfileChartType(int ordinal) { super(ordinal); }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Constants
  ////////////////////////////////////////////////////////////////

  public static final BUxAverageProfileChartType DEFAULT = lineChart;

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUxAverageProfileChartType.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
