// Stand-in for the host framework's javax.baja.ui.text.TextSelection: only the members this project calls.
package javax.baja.ui.text;

/** Selects ranges of an editor's text. */
public class TextSelection
{
  TextSelection(TextModel model) { this.model = model; }

  public void selectAll() { model.from = 0; model.to = model.text.length(); }

  private final TextModel model;
}
