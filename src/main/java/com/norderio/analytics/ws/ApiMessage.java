/*
 * Wraps one API request so that its response is computed at most once by run() and read by
 * getResponse(), which blocks while another thread is computing it. The running flag and the
 * object's monitor coordinate the two paths, and notifyAll wakes waiters when computation ends.
 * Subclasses supply doGetResponse(). Exceptions it throws become error responses: the request map
 * itself, given an "error" entry by BNaServlet.makeError. The protected helpers raise the
 * exceptions that run() maps to clientError, invalidOrd or permissionError.
 */
package com.norderio.analytics.ws;

import com.norderio.analytics.aon.Amap;
import com.norderio.analytics.aon.Aobj;
import com.norderio.analytics.aon.AonWriter;

import java.util.NoSuchElementException;

import javax.baja.naming.BOrd;
import javax.baja.naming.NullOrdException;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SyntaxException;
import javax.baja.naming.UnknownSchemeException;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;

/** 
 * Base class for all Na Servlet messages.
 */
abstract class ApiMessage
  implements Runnable
{
  public ApiMessage(Amap request, Context cx) { this.request = request; this.cx = cx; }
  
  ////////////////////////////////////////////////////////////////
  // Request
  ////////////////////////////////////////////////////////////////
  
  public Context getContext() { return cx; }

  public Amap getRequest() { return request; }
  
////////////////////////////////////////////////////////////////
  // Response
  ////////////////////////////////////////////////////////////////
  
  /** 
   * Get the response, which may be an error.  This
   * is a synchronous call which blocks until the method
   * completes.
   */
  public Amap getResponse() 
  { 
    synchronized(this)
    {
      while (running && !isExpired())
      {
        // The 5 second timeout rechecks isExpired() even when no notify arrives.
        try { wait(5000); } catch(Exception e) {}
      }
    }
    
    // If no other thread has produced a response, compute it on the caller's thread. If a run is
    // still in progress after expiry, run() returns at once and response stays null.
    if (response == null) run();
    if (response == null)
      return BNaServlet.makeError(request, "serverError", "Request timed out", new IllegalStateException("Request timed out"));
    return response; 
  }
  
  /**
   * A message expires 300000 ms (5 minutes) after construction, which bounds how long getResponse
   * waits.
   */
  public boolean isExpired() { return System.currentTimeMillis() - created > (5*60*1000); }
  
  public boolean isReady() 
  { 
    synchronized(this)
    {
      // A running message is never ready.
      if (running) return false;
      return response != null; 
    }
  }

  ////////////////////////////////////////////////////////////////
  // Runnable
  ////////////////////////////////////////////////////////////////

  public void run() 
  { 
    synchronized(this)
    {
      // The check and set happen under one lock, so only one thread ever enters doGetResponse.
      if (running) return;
      if (response != null) return;
      running = true;
    }

    try
    {
      response = doGetResponse(); 
    }
    catch(NoSuchElementException x)
    {
      // Raised by getRequired when a request key is missing.
      response = BNaServlet.makeError(request, "clientError", x.getMessage(), x);
    }
    catch(NullOrdException x)
    {
      response = BNaServlet.makeError(request, "invalidOrd", x.getMessage(), x);
    }
    catch(UnknownSchemeException x)
    {
      response = BNaServlet.makeError(request, "invalidOrd", x.getMessage(), x);
    }
    catch(SyntaxException x)
    {
      response = BNaServlet.makeError(request, "invalidOrd", x.getMessage(), x);
    }
    catch(UnresolvedException x)
    {
      response = BNaServlet.makeError(request, "invalidOrd", x.getMessage(), x);
    }
    catch(SecurityException x)
    {
      response = BNaServlet.makeError(request, "permissionError", x.getMessage(), x);
    }
    catch(Throwable x)
    {
      // Any other failure, including Errors, becomes serverError, so response is always set when
      // this block finishes.
      response = BNaServlet.makeError(request, "serverError", x.getMessage(), x);
    }
    
    // Clearing running and notifying must follow the assignment, so that woken waiters see the
    // response.
    synchronized(this)
    {
      running = false;
      notifyAll();
    }
  }
  
////////////////////////////////////////////////////////////////
// Write
////////////////////////////////////////////////////////////////

  public void writeResponse(AonWriter out)
  {
    out.write(getResponse());
  }

////////////////////////////////////////////////////////////////
// Util
////////////////////////////////////////////////////////////////
    
  protected Aobj getRequired(Amap map, String key)
  {
    Aobj ret = map.get(key);
    if (ret == null) throw new NoSuchElementException("Missing required request parameter: " + key);
    return ret;
  }
  
  protected String getRequiredString(Amap map, String key)
  {
    // Any present value is accepted and converted with toString(), so non-string values do not
    // fail here.
    return getRequired(map, key).toString();
  }

  protected OrdTarget resolveForInvoke(String path)
  {
    // Resolves relative to the station using the request's context. Bad or unresolvable ords throw
    // exceptions that run() reports as invalidOrd.
    OrdTarget ot = BOrd.make(path).resolve(Sys.getStation(), getContext());
    // A denied permission throws SecurityException, which run() reports as permissionError.
    if (!ot.canInvoke()) throw new SecurityException("Cannot invoke: " + path);
    return ot;
  }
  
  protected OrdTarget resolveForRead(String path)
  {
    OrdTarget ot = BOrd.make(path).resolve(Sys.getStation(), getContext());
    if (!ot.canRead()) throw new SecurityException("Cannot read: " + path);
    return ot;
  }
  
  protected OrdTarget resolveForWrite(String path)
  {
    OrdTarget ot = BOrd.make(path).resolve(Sys.getStation(), getContext());
    if (!ot.canWrite()) throw new SecurityException("Cannot write: " + path);
    return ot;
  }
 
////////////////////////////////////////////////////////////////
// Methods implemented by subclass
////////////////////////////////////////////////////////////////
  
  protected abstract Amap doGetResponse();
  
////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  protected long created = System.currentTimeMillis();
  
  protected Context cx;
  protected Amap request;
  /**
   * Stays null until run() finishes.
   */
  protected Amap response;
  protected boolean running = false;
}
