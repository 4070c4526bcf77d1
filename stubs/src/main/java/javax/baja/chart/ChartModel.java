// Stand-in for the host framework's javax.baja.chart.ChartModel: only the members this project calls.
package javax.baja.chart;

/** The plots of a chart: one spec (series + axes) each. */
public interface ChartModel
{
  int getSpecCount();
  ChartSpec getSpec(int index);
}
