// Stand-in for the host framework's javax.baja.chart.binding.BoundChartModel: only the members this project calls.
package javax.baja.chart.binding;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.baja.chart.BAxis;
import javax.baja.chart.BAxisDimension;
import javax.baja.chart.BContinuousAxis;
import javax.baja.chart.ChartModel;
import javax.baja.chart.ChartSpec;
import javax.baja.chart.Series;

/** A chart model with one spec per started table binding of the chart; each sync rebuilds the specs. */
public class BoundChartModel implements ChartModel
{
  public int getSpecCount() { return specs.size(); }
  public ChartSpec getSpec(int index) { return specs.get(index); }

  /** The axis a new spec uses in place of the given default one. */
  public BAxis findAxis(BAxis axis) { return axis; }

  /** Rebuilds the specs from the bindings' resolved tables. */
  public synchronized void doSyncBindings()
  {
    List<ChartSpec> list = new ArrayList<>();
    for (BTableChartBinding b : bindings)
    {
      Series s = b.series();
      if (s != null)
        list.add(new ChartSpec(s, findAxis(new BContinuousAxis(BAxisDimension.x)), findAxis(new BContinuousAxis(BAxisDimension.y))));
    }
    specs = list;
  }

  final CopyOnWriteArrayList<BTableChartBinding> bindings = new CopyOnWriteArrayList<>();
  private volatile List<ChartSpec> specs = new ArrayList<>();
}
