// Stand-in for the host framework's javax.baja.chart.BChart: only the members this project calls.
package javax.baja.chart;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/** A chart widget: plots its model's specs; its bindings (children) feed the model. */
public class BChart extends BWidget
{
  public ChartModel getModel() { return model; }
  public void setModel(ChartModel model) { this.model = model; }

  /** Test hook: the size the enclosing layout would give the chart. */
  public void setSize(double width, double height) { this.width = width; this.height = height; }

  /** Gives every axis its display span: x across the width, y up the height. */
  public void doLayout(BWidget[] children)
  {
    for (int i = 0; i < model.getSpecCount(); i++)
    {
      ChartSpec s = model.getSpec(i);
      s.getXAxis().displayStart = 0;
      s.getXAxis().displayLength = width;
      s.getYAxis().displayStart = height;
      s.getYAxis().displayLength = height;
    }
  }

  private double width, height;
  private volatile ChartModel model = new ChartModel()
  {
    public int getSpecCount() { return 0; }
    public ChartSpec getSpec(int index) { throw new IndexOutOfBoundsException(); }
  };

  public static final Type TYPE = Sys.loadType(BChart.class);
  public Type getType() { return TYPE; }
}
