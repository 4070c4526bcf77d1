// Stand-in for the host framework's javax.baja.workbench.BWbShell: only the members this project calls.
package javax.baja.workbench;

import javax.baja.naming.OrdTarget;
import javax.baja.ui.HyperlinkInfo;

/** The window that holds the views: what it shows, and going somewhere else. */
public interface BWbShell
{
  OrdTarget getActiveOrdTarget();
  void hyperlink(HyperlinkInfo info);
}
