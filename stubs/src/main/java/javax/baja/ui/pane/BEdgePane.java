// Stand-in for the host framework's javax.baja.ui.pane.BEdgePane: only the members this project calls.
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/** A pane with widgets on its edges and one in the center. */
public class BEdgePane extends BPane
{
  public void setLeft(BWidget w) { put("left", w); }
  public void setCenter(BWidget w) { put("center", w); }

  public static final Type TYPE = Sys.loadType(BEdgePane.class);
  public Type getType() { return TYPE; }
}
