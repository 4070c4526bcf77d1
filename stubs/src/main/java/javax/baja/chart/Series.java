// Stand-in for the host framework's javax.baja.chart.Series: only the members this project calls.
package javax.baja.chart;

import javax.baja.gx.BBrush;
import javax.baja.gx.BPen;
import javax.baja.sys.BObject;

/** Rows of values to plot (column 0: x, column 1: y) and how to draw them (a null pen: the chart's default). */
public interface Series
{
  int getRowCount();
  BObject getValue(int row, int column);
  BBrush getBrush();
  BPen getPen();
}
