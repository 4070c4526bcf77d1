// Stand-in for the host framework's javax.baja.web.js.BIJavaScript: only the members this project calls.
package javax.baja.web.js;

import javax.baja.agent.BIAgent;
import javax.baja.sys.Context;

/** A type with a browser side: getJsInfo names its JavaScript module and build. */
public interface BIJavaScript extends BIAgent
{
  JsInfo getJsInfo(Context cx);
}
