// Stand-in for the host framework's javax.baja.ui.text.BTextEditor: only the members this project calls.
package javax.baja.ui.text;

import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BMouseEvent;

/** A text area: its text, selection, and the parser / renderer that colour it; a change of text fires textModified. */
public class BTextEditor extends BWidget
{
  public static final Topic textModified = newTopic(0, null);

  public String getText() { return model.text; }
  public void setText(String text) { model.text = text == null ? "" : text; model.from = model.to = 0; fire(textModified, null, null); }
  public void setEditable(boolean editable) { this.editable = editable; }
  public void setParser(TextParser parser) { this.parser = parser; }
  public void setRenderer(TextRenderer renderer) { this.renderer = renderer; }
  public TextModel getModel() { return model; }
  public TextSelection getSelection() { return selection; }

  public void mouseReleased(BMouseEvent event) {}

  private final TextModel model = new TextModel();
  private final TextSelection selection = new TextSelection(model);
  boolean editable = true;
  TextParser parser = new TextParser();
  TextRenderer renderer = new TextRenderer();

  public static final Type TYPE = Sys.loadType(BTextEditor.class);
  public Type getType() { return TYPE; }
}
