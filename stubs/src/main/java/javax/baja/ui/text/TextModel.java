// Stand-in for the host framework's javax.baja.ui.text.TextModel: only the members this project calls.
package javax.baja.ui.text;

/** The text of an editor and its selected range [from, to). */
public class TextModel
{
  public String getSelectedText() { return text.substring(from, to); }

  String text = "";
  int from, to;
}
