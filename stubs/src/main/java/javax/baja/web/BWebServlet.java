// Stand-in for the host framework's javax.baja.web.BWebServlet: only the members this project calls.
package javax.baja.web;

import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.servlet.http.HttpServletResponse;

/** A component that answers HTTP requests to /servletName through the station's BWebService. */
public abstract class BWebServlet extends BComponent
{
  public static final Property servletName = newProperty(0, "", null);
  /** The name in the request path (a subclass may redeclare the property with its own default). */
  public String getServletName() { BValue v = get("servletName"); return v == null ? "" : v.toString(); }

  /** Hands GET to doGet and POST to doPost; other methods get 405. */
  public void service(WebOp op) throws Exception
  {
    String m = op.getRequest().getMethod();
    if ("GET".equalsIgnoreCase(m)) doGet(op);
    else if ("POST".equalsIgnoreCase(m)) doPost(op);
    else op.getResponse().sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
  }

  public void doGet(WebOp op) throws Exception { op.getResponse().sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED); }
  public void doPost(WebOp op) throws Exception { op.getResponse().sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED); }

  public static final Type TYPE = Sys.loadType(BWebServlet.class);
  public Type getType() { return TYPE; }
}
