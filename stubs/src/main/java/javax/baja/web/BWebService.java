// Stand-in for the host framework's javax.baja.web.BWebService: only the members this project calls.
package javax.baja.web;

import java.util.logging.Level;
import java.util.logging.Logger;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BComponent;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * While running, serves HTTP (Jetty) on 127.0.0.1 at the port of the system property
 * station.web.port (default 8080; 0 picks a free one, see getPort): a request to /name/... goes to
 * the running BWebServlet of the station whose servlet name is name, as the admin user; other
 * paths answer 404.
 */
public class BWebService extends BAbstractService
{
  public static final Type TYPE = Sys.loadType(BWebService.class);
  public Type getType() { return TYPE; }

  /** The port being served, or -1 when stopped. */
  public int getPort() { return connector == null ? -1 : connector.getLocalPort(); }

  public void started() throws Exception
  {
    super.started();
    Server s = new Server();
    ServerConnector c = new ServerConnector(s);
    c.setHost("127.0.0.1");
    // In this stub the port comes from the system property station.web.port. The framework's web
    // service instead takes its ports from its own properties.
    c.setPort(Integer.parseInt(System.getProperty("station.web.port", "8080").trim()));
    s.addConnector(c);
    ServletContextHandler h = new ServletContextHandler();
    h.setContextPath("/");
    h.addServlet(new ServletHolder(new HttpServlet()
    {
      protected void service(HttpServletRequest req, HttpServletResponse res) throws java.io.IOException { dispatch(req, res); }
    }), "/*");
    s.setHandler(h);
    s.start();
    server = s;
    connector = c;
    LOG.info("web service on http://127.0.0.1:" + getPort() + "/");
  }

  public void stopped() throws Exception
  {
    Server s = server;
    server = null;
    connector = null;
    if (s != null) s.stop();
    super.stopped();
  }

  private void dispatch(HttpServletRequest req, HttpServletResponse res) throws java.io.IOException
  {
    String path = req.getPathInfo() == null ? "" : req.getPathInfo();
    String name = path.replaceFirst("^/", "").replaceFirst("/.*$", "");
    BWebServlet servlet = name.isEmpty() ? null : find(Sys.getStation(), name);
    if (servlet == null) { res.sendError(HttpServletResponse.SC_NOT_FOUND); return; }
    try
    {
      // In this stub every request runs as the admin user, or with a null user when the user
      // service cannot be found. The framework's web service instead authenticates the user who
      // sent the request.
      servlet.service(new WebOp(servlet, req, res, new BasicContext(admin())));
    }
    catch (Exception e)
    {
      LOG.log(Level.WARNING, "servlet " + name + " failed", e);
      if (!res.isCommitted()) res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, String.valueOf(e));
    }
  }

  private static BUser admin()
  {
    try { return BUserService.getService().getAdmin(); }
    catch (RuntimeException e) { return null; }
  }

  private static BWebServlet find(BComponent c, String name)
  {
    if (c == null) return null;
    if (c instanceof BWebServlet && c.isRunning() && name.equals(((BWebServlet)c).getServletName())) return (BWebServlet)c;
    for (BComponent k : c.getChildComponents())
    {
      BWebServlet s = find(k, name);
      if (s != null) return s;
    }
    return null;
  }

  private volatile Server server;
  private volatile ServerConnector connector;
  private static final Logger LOG = Logger.getLogger("web");
}
