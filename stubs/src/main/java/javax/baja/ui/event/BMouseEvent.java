// Stand-in for the host framework's javax.baja.ui.event.BMouseEvent: only the members this project calls.
package javax.baja.ui.event;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A mouse event as the host hands it to widgets. */
public class BMouseEvent extends BObject
{
  public int getClickCount() { return clickCount; }

  private int clickCount;

  public static final Type TYPE = Sys.loadType(BMouseEvent.class);
  public Type getType() { return TYPE; }
}
