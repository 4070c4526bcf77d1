// Stand-in for the host framework's javax.baja.ui.BAbstractButton: only the members this project calls.
package javax.baja.ui;

import javax.baja.gx.BImage;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.enums.BButtonStyle;

/** A button: text and/or image, fires actionPerformed when pressed (and runs its command, if any). */
public abstract class BAbstractButton extends BWidget
{
  public static final Topic actionPerformed = newTopic(0, null);

  public void setText(String text) { this.text = text; }
  public void setImage(BImage image) { this.image = image; }
  public void setButtonStyle(BButtonStyle style) { this.style = style; }

  String text = "";
  BImage image;
  BButtonStyle style;
  Command command;

  public static final Type TYPE = Sys.loadType(BAbstractButton.class);
  public Type getType() { return TYPE; }
}
