// Stand-in for the host framework's javax.baja.webeditors.menu.BIJavaScriptMenuAgent: only the members this project calls.
package javax.baja.webeditors.menu;

import javax.baja.web.js.BIJavaScript;

/** A JavaScript agent that adds menu commands to a web view. */
public interface BIJavaScriptMenuAgent extends BIJavaScript
{
}
