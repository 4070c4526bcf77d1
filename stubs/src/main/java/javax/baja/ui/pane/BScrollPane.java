// Stand-in for the host framework's javax.baja.ui.pane.BScrollPane: only the members this project calls.
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/** A pane that scrolls one content widget. */
public class BScrollPane extends BPane
{
  public BScrollPane(BWidget content) { put("content", content); }

  public static final Type TYPE = Sys.loadType(BScrollPane.class);
  public Type getType() { return TYPE; }
}
