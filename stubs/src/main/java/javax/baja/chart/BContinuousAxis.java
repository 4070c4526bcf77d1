// Stand-in for the host framework's javax.baja.chart.BContinuousAxis: only the members this project calls.
package javax.baja.chart;

import javax.baja.sys.BDouble;
import javax.baja.sys.BNumber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** An axis over a continuous range of values; this base one is numeric (BDouble). */
public class BContinuousAxis extends BAxis
{
  public BContinuousAxis() {}
  public BContinuousAxis(BAxisDimension dimension) { this.dimension = dimension; }

  public Object getAxisMin() { return min; }
  public Object getAxisMax() { return max; }
  public void setAxisMin(Object v) { min = BDouble.make(((BNumber)v).getDouble()); }
  public void setAxisMax(Object v) { max = BDouble.make(((BNumber)v).getDouble()); }

  public double toPercentOfRange(Object value)
  {
    double lo = min.getDouble(), hi = max.getDouble();
    return hi == lo ? 0 : (((BNumber)value).getDouble() - lo) / (hi - lo);
  }

  private BDouble min = BDouble.make(0), max = BDouble.make(1);

  public static final Type TYPE = Sys.loadType(BContinuousAxis.class);
  public Type getType() { return TYPE; }
}
