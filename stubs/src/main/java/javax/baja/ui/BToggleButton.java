// Stand-in for the host framework's javax.baja.ui.BToggleButton: only the members this project calls.
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BToggleButton extends BAbstractButton
{
  public BToggleButton(ToggleCommand command) { this.command = command; }

  public static final Type TYPE = Sys.loadType(BToggleButton.class);
  public Type getType() { return TYPE; }
}
