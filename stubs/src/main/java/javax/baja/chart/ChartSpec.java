// Stand-in for the host framework's javax.baja.chart.ChartSpec: only the members this project calls.
package javax.baja.chart;

/** One plot of a chart: a series over an x and a y axis. */
public class ChartSpec
{
  public ChartSpec(Series series, BAxis xAxis, BAxis yAxis)
  {
    this.series = series;
    this.xAxis = xAxis;
    this.yAxis = yAxis;
  }

  public Series getSeries() { return series; }
  public BAxis getXAxis() { return xAxis; }
  public BAxis getYAxis() { return yAxis; }

  private final Series series;
  private final BAxis xAxis, yAxis;
}
