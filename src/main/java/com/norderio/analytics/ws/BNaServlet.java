package com.norderio.analytics.ws;

import com.norderio.analytics.aon.Alist;
import com.norderio.analytics.aon.Amap;
import com.norderio.analytics.aon.Aon;
import com.norderio.analytics.aon.AonWriter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.baja.nre.util.TextUtil;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BWebService;
import javax.baja.web.BWebServlet;
import javax.baja.web.WebOp;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** 
 * Top level servlet implementing a JSON version of the Baja
 * Workbench's network API.  
 */
public class BNaServlet
  extends BWebServlet
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  /** Servlet name */
  public static final Property servletName = newProperty(Flags.READONLY, "na", null);

  /** When this property is non-empty, only requests with a cx 
    * whose user name matches will cause debug prints. */
  public static final Property debugUser = newProperty(0, "", null);
  public String getDebugUser() { return getString(debugUser); }
  public void setDebugUser(String v) { setString(debugUser, v, null); }
  
  /** Print incoming requests to System.out */
  public static final Property debugRequests = newProperty(0, false, null);
  public boolean getDebugRequests() { return getBoolean(debugRequests); }
  public void setDebugRequests(boolean v) { setBoolean(debugRequests, v, null); }
  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNaServlet.class);
  
////////////////////////////////////////////////////////////////
// Requests
////////////////////////////////////////////////////////////////

  /**
   * Handles the HTTP <code>GET</code> request; the JSON request
   * is taken from the "json" parameter.
   */
  public void doGet(WebOp op)
    throws Exception
  {
    Amap json = Aon.read(op.getRequest().getParameter("json")).toMap();
    process(op, json);
  }
  
  /** Top-level handler */
  public void doPost(WebOp op)
    throws Exception
  {
    Amap json = Aon.read(op.getRequest().getReader()).toMap();
    process(op, json);
  }
  

////////////////////////////////////////////////////////////////
// Special handling required for CORS.
////////////////////////////////////////////////////////////////

  /** 
   * Always handle OPTIONS calls in BNaServlet, never
   * call user method for these.  
   */
  public void service(WebOp op) 
    throws Exception
  {
    String method = op.getRequest().getMethod();
    switch(method.charAt(0))
    {
      case 'O': case 'o':
        if (method.equalsIgnoreCase("OPTIONS")) { doOptions(op); return; }
        break;
      default:
    }
    super.service(op);
  }

////////////////////////////////////////////////////////////////
// Lifecycle
////////////////////////////////////////////////////////////////

  public void started() throws Exception
  {
    try
    {
      webService = (BWebService)Sys.getService(BWebService.TYPE);
    }
    catch(Exception e) {}
    super.started();
  }
  
////////////////////////////////////////////////////////////////
// Handlers
////////////////////////////////////////////////////////////////

  /**
   * Handles the HTTP <code>OPTIONS</code> request by sending
   * the CORS headers with an empty response.
   */
  protected void doOptions(WebOp op)
    throws Exception
  {
    enableCors(op);
    HttpServletResponse res = op.getResponse();
    res.setStatus(200);
    res.setContentLength(0);
    res.getWriter().close();
  }
  
////////////////////////////////////////////////////////////////
// Servlet
////////////////////////////////////////////////////////////////
  
  List getMethods(List queue, Alist methods, WebOp op) 
  { 
    Amap map = null;
    for(Iterator it = methods.iterator(); it.hasNext(); )
    {
      ApiMessage apiMethod = null;
      map = (Amap)it.next();
      String method = map.get("message", "");
      if (method.length() == 0) continue;

      try 
      {
        switch(method.charAt(0))
        {
          case 'G':
               if (method.equals("GetNode")) { apiMethod = new GetNodeMessage(map, op); break; }
               if (method.equals("GetChildNodes")) { apiMethod = new GetChildNodesMessage(map, op); break; }
               if (method.equals("GetValue")) { apiMethod = new GetValueMessage(map, op); break; }
               if (method.equals("GetRollup")) { apiMethod = new GetRollupMessage(map, op); break; }
               if (method.equals("GetTrend")) { apiMethod = new GetTrendMessage(map, op); break; }
          case 'I':
               if (method.equals("Invoke")) { apiMethod = new InvokeMessage(map, op); break; }
          case 'P':
               if (method.equals("PollSubscription")) { apiMethod = new PollSubscriptionMessage(map, op); break; }
          case 'Q':
               if (method.equals("Query")) { apiMethod = new QueryMessage(map, op); break; }
          case 'S':
               if (method.equals("Subscribe")) { apiMethod = new SubscribeMessage(map, op); break; }
          case 'U':
               if (method.equals("UpdateAlarms")) { apiMethod = new UpdateAlarms(map, op); break; }
               if (method.equals("Unsubscribe")) { apiMethod = new UnsubscribeMessage(map, op); break; }
          
          default:
            apiMethod = new GenericMessage(map, map, op);
            makeError(map, "clientError", "Unknown method: " + method, null);
        }
      }
      
      // this is last ditch code which should only run
      // in a catastrophe
      catch(Throwable x) 
      { 
        apiMethod = new GenericMessage(map, map, op);
        makeError(map, "serverError", x.getMessage(), x);
      }
      
      if (apiMethod != null) queue.add(apiMethod);
    }
    
    return queue;
  }
  
  static Amap makeError(String id, String msg, Throwable ex)
  {
    Amap ret = Aon.makeMap();
    if (id != null)       ret.put("id", id);
    if (msg != null)      ret.put("display", msg);
    return ret;
  }
  
  static Amap makeError(Amap map, String id, String msg, Throwable ex)
  {
    map.put("error", makeError(id, msg, ex));
    return map;
  }
  
  void process(WebOp op, Amap request)
    throws Exception
  {
    enableCors(op);  
    preventCaching(op);
    checkGzip(op);
    if (debugRequests(op))
    {
      Aon.makeWriter(System.out).write(request);
    }
    
    AonWriter out = Aon.makeWriter(op.getWriter());
    if (request.get("minify", false)) out.setMinify(true);
    out.println("{ \"responses\" : [");
    out.flush();

    boolean first = true;
    try
    {
      Alist requests = request.getList("requests");
      if (requests != null)
      {
        List methods = new ArrayList(requests.size());
        getMethods(methods, requests, op);

        for(Iterator it = methods.iterator(); it.hasNext(); )
        {
          ApiMessage method = (ApiMessage)it.next();
          if (first) first = false; else out.print(",");
          method.writeResponse(out);
        }
      }
    }
    catch(Exception x)
    {
      if (!first) out.print(",");
      out.write(makeError(request, "serverError", x.getMessage(), x));
    }
    out.println("]}");
    out.flush();
  }

  private void checkGzip(WebOp op) 
  {
    if (!checkGzip) return;
    if (webService == null) webService = (BWebService)Sys.getService(BWebService.TYPE);
    if (webService != null)
    {
    }
  }

  private  boolean debugRequests(Context cx)
  {
    if (!getDebugRequests()) return false;
    if (!isDebugUser(cx)) return false;
    return true;
  }


  /** 
   * Enable CORS by generating the appropriate HTTP response headers
   * using the value from the HTTP Origin header in the incoming
   * HTTP request, when it is this station's own origin: a page of another
   * site gets no headers, so the browser keeps the user's data from it.
   * We assume that the final authorization checks
   * happen in the code which processes the requests.  If the incoming
   * request does not have a Origin header, the caller is likely not
   * a Browser thus we don't do anything here since the lack of the
   * expected response headers will cause the Browser to reject
   * the response.
   */
  private  void enableCors(WebOp op)
    throws Exception
  {
    HttpServletRequest req = op.getRequest();
    String value = req.getHeader("origin");
    if (value == null || value.length() == 0) return; // not a browser
    if (!value.equals(req.getScheme() + "://" + req.getHeader("host"))) return; // another site's page
    
    HttpServletResponse res = op.getResponse();
    value = TextUtil.replace(TextUtil.replace(value, "\n", "\\n"), "\r", "\\r");
    res.setHeader("Access-Control-Allow-Origin", value);
    res.setHeader("Access-Control-Allow-Credentials", "true");
    res.setHeader("Access-Control-Max-Age", "604800");  

    // preflight support - assume we approve
    value = req.getHeader("access-control-request-headers");
    if (value != null)
    {
      value = TextUtil.replace(TextUtil.replace(value, "\n", "\\n"), "\r", "\\r");
      res.addHeader("Access-Control-Allow-Headers", value);
    }      
    value = req.getHeader("access-control-request-method");
    if (value != null)
    {
      value = TextUtil.replace(TextUtil.replace(value, "\n", "\\n"), "\r", "\\r");
      res.addHeader("Access-Control-Allow-Methods", value);
    }
  }
  
  private boolean isDebugUser(Context cx)
  {
    String du = getDebugUser();
    if (du.length() == 0) return true;
    try
    {
      return du.equals(cx.getUser().getUsername());
    }
    catch(Exception x)
    {
      return false;
    }
  }
  
  protected void preventCaching(WebOp op)
  {
    HttpServletResponse res = op.getResponse();
    long time = System.currentTimeMillis();
    res.setDateHeader("Last-Modified", time);
    res.setDateHeader("Expires", time);
    res.setHeader("Cache-Control", "no-cache, no-store, max-age=0, must-revalidate");
    res.setHeader("Pragma", "no-cache");
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////    

  private static boolean checkGzip = true;
  private static BWebService webService;

}
