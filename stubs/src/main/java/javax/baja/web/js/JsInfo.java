// Stand-in for the host framework's javax.baja.web.js.JsInfo: only the members this project calls.
package javax.baja.web.js;

import javax.baja.naming.BOrd;
import javax.baja.sys.Type;

/** The JavaScript of a type: the ord of its module file and the build (a BJsBuild type) holding it, if any. */
public final class JsInfo
{
  public static JsInfo make(BOrd jsOrd) { return new JsInfo(jsOrd, null); }
  public static JsInfo make(BOrd jsOrd, Type buildType) { return new JsInfo(jsOrd, buildType); }

  private JsInfo(BOrd jsOrd, Type buildType) { this.jsOrd = jsOrd; this.buildType = buildType; }

  public BOrd getJsOrd() { return jsOrd; }
  public String toString() { return jsOrd + (buildType == null ? "" : " (" + buildType + ")"); }

  private final BOrd jsOrd;
  private final Type buildType;
}
