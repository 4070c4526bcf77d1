// Stand-in for the host framework's javax.baja.ui.pane.BPane: only the members this project calls.
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/** A widget that lays out child widgets. */
public abstract class BPane extends BWidget
{
  /** Puts the widget in the named child slot, replacing what was there. */
  void put(String name, BWidget w)
  {
    if (get(name) != null) remove(name);
    if (w != null) add(name, w);
  }

  public static final Type TYPE = Sys.loadType(BPane.class);
  public Type getType() { return TYPE; }
}
