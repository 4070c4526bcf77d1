// Stand-in for the host framework's javax.baja.ui.BDropDown: only the members this project calls.
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

/** A field that drops down a chooser; its value is the item chosen. */
public abstract class BDropDown extends BWidget
{
  public static final Topic valueModified = newTopic(0, null);
  public static final Topic actionPerformed = newTopic(0, null);

  public abstract Object getSelectedItem();

  public static final Type TYPE = Sys.loadType(BDropDown.class);
  public Type getType() { return TYPE; }
}
