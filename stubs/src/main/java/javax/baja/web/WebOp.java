// Stand-in for the host framework's javax.baja.web.WebOp: only the members this project calls.
package javax.baja.web;

import java.io.IOException;
import java.io.Writer;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.Context;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** One HTTP request to a servlet: the target is the servlet, the context is the request's user. */
public class WebOp extends OrdTarget
{
  public WebOp(BWebServlet servlet, HttpServletRequest request, HttpServletResponse response, Context cx)
  {
    super(BOrd.NULL, servlet, cx);
    this.request = request;
    this.response = response;
  }

  public HttpServletRequest getRequest() { return request; }
  public HttpServletResponse getResponse() { return response; }
  /** The response's writer in UTF-8, declared in the Content-Type (text/plain unless the servlet set a type). */
  public Writer getWriter() throws IOException
  {
    if (response.getContentType() == null) response.setContentType("text/plain");
    response.setCharacterEncoding("UTF-8");
    return response.getWriter();
  }

  private final HttpServletRequest request;
  private final HttpServletResponse response;
}
