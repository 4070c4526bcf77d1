// Stand-in for the host framework's javax.baja.chart.BAxis: only the members this project calls.
package javax.baja.chart;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * An axis of a chart: maps values between its min and max onto the display span the chart's layout gives it
 * (x: left to right, y: bottom to top, so larger y values have smaller display coordinates).
 */
public abstract class BAxis extends BComponent
{
  public BAxisDimension getDimension() { return dimension; }

  public abstract Object getAxisMin();
  public abstract Object getAxisMax();
  public abstract void setAxisMin(Object min);
  public abstract void setAxisMax(Object max);

  /** Where the value lies between min (0) and max (1). */
  public abstract double toPercentOfRange(Object value);

  public void setMinAuto(boolean auto) { minAuto = auto; }
  public void setMaxAuto(boolean auto) { maxAuto = auto; }
  public void setShowSwatches(boolean show) { showSwatches = show; }

  /** The display coordinate of a value. */
  public double toDisplaySpace(Object value)
  {
    double p = toPercentOfRange(value);
    return getDimension() == BAxisDimension.y ? displayStart - p * displayLength : displayStart + p * displayLength;
  }

  BAxisDimension dimension = BAxisDimension.x;
  double displayStart, displayLength;
  boolean minAuto = true, maxAuto = true, showSwatches = true;

  public static final Type TYPE = Sys.loadType(BAxis.class);
  public Type getType() { return TYPE; }
}
