// Stand-in for the host framework's javax.baja.ui.pane.BConstrainedPane: only the members this project calls.
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/** A pane that holds its content widget within size limits. */
public class BConstrainedPane extends BPane
{
  public BConstrainedPane(BWidget content) { put("content", content); }

  public void setMinWidth(int w) { minWidth = w; }
  public void setMinHeight(int h) { minHeight = h; }

  int minWidth, minHeight;

  public static final Type TYPE = Sys.loadType(BConstrainedPane.class);
  public Type getType() { return TYPE; }
}
