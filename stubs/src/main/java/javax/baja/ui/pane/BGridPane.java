// Stand-in for the host framework's javax.baja.ui.pane.BGridPane: only the members this project calls.
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.enums.BValign;

/** A pane laying its child widgets out in rows of a given number of columns. */
public class BGridPane extends BPane
{
  public BGridPane(int columnCount) { this.columnCount = columnCount; }

  public void setRowAlign(BValign align) { this.rowAlign = align; }

  final int columnCount;
  BValign rowAlign;

  public static final Type TYPE = Sys.loadType(BGridPane.class);
  public Type getType() { return TYPE; }
}
