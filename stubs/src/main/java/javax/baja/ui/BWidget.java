// Stand-in for the host framework's javax.baja.ui.BWidget: only the members this project calls.
package javax.baja.ui;

import javax.baja.gx.Graphics;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.BWbShell;

/** A visual component; child widgets are its child components. Painting draws nothing by itself. */
public class BWidget extends BComponent
{
  public void setEnabled(boolean enabled) { this.enabled = enabled; }

  /** Lays out the children; the base keeps them as they are. */
  public void doLayout(BWidget[] children) {}

  public void doPaint(Graphics g) {}

  /** The nearest enclosing shell, or a shell with nothing open when the widget stands alone. */
  public BWbShell getWbShell()
  {
    for (BComplex c = this; c != null; c = c.getParent()) if (c instanceof BWbShell) return (BWbShell)c;
    return NO_SHELL;
  }

  private static final BWbShell NO_SHELL = new BWbShell()
  {
    public OrdTarget getActiveOrdTarget() { throw new UnresolvedException("no active ord"); }
    public void hyperlink(HyperlinkInfo info) {}
  };

  boolean enabled = true;

  public static final Type TYPE = Sys.loadType(BWidget.class);
  public Type getType() { return TYPE; }
}
