// Stand-in for the host framework's javax.baja.ui.BButton: only the members this project calls.
package javax.baja.ui;

import javax.baja.gx.BImage;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BButton extends BAbstractButton
{
  public BButton(BImage image) { this.image = image; }
  public BButton(Command command) { this.command = command; }

  public static final Type TYPE = Sys.loadType(BButton.class);
  public Type getType() { return TYPE; }
}
