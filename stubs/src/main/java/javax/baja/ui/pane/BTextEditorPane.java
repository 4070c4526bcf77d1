// Stand-in for the host framework's javax.baja.ui.pane.BTextEditorPane: only the members this project calls.
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.text.BTextEditor;

/** A scrolling pane around a text editor, sized in text rows and columns. */
public class BTextEditorPane extends BPane
{
  public BTextEditorPane(int rows, int columns) { this.rows = rows; this.columns = columns; }

  public void setContent(BTextEditor editor) { put("content", editor); }

  final int rows, columns;

  public static final Type TYPE = Sys.loadType(BTextEditorPane.class);
  public Type getType() { return TYPE; }
}
