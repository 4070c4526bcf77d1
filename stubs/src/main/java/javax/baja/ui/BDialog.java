// Stand-in for the host framework's javax.baja.ui.BDialog: only the members this project calls.
package javax.baja.ui;

import java.util.function.ToIntFunction;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A modal dialog. Nothing is shown: the answer (OK 1, CANCEL 2, ...) is what {@link #answer} gives for the content. */
public class BDialog extends BWidget
{
  /** Set by the caller to answer dialogs (it may fill the content editor first); by default every dialog is cancelled. */
  public static volatile ToIntFunction<BWidget> answer = content -> 2;

  /** @param buttons the buttons offered (1 OK, 2 CANCEL, 3 OK|CANCEL); returns the button chosen */
  public static int open(BWidget owner, String title, BWidget content, int buttons)
  {
    return answer.applyAsInt(content);
  }

  public void setTitle(String title) { this.title = title; }

  String title;

  public static final Type TYPE = Sys.loadType(BDialog.class);
  public Type getType() { return TYPE; }
}
