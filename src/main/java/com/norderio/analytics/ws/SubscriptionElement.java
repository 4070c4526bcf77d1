package com.norderio.analytics.ws;

import com.norderio.analytics.aon.Amap;
import com.norderio.analytics.util.Utils;

import java.util.logging.Level;

import javax.baja.web.WebOp;

/**
 * One watched item of a subscription: the response of the message named by the request's
 * "watch" (GetValue by default, or GetRollup, GetTrend, GetNode) for the request's arguments.
 * update() recomputes it and queues the element on its subscription when it changed (the
 * timestamp, and the display text that carries it, alone are no change).
 */
class SubscriptionElement
{
  SubscriptionElement(String id, WsSubscription subscription, Amap request, WebOp op)
  {
    this.id = id;
    this.subscription = subscription;
    this.request = request;
    this.op = op;
  }

  /** The last response, computed now if there is none yet. */
  public synchronized Amap getResponse()
  {
    if (response == null) compute();
    return response;
  }

  /** Called by the subscription poller about once a second; never throws. */
  public void update()
  {
    try
    {
      boolean changed;
      synchronized (this) { changed = compute(); }
      if (changed) subscription.addUpdate(this);
    }
    catch (Throwable x)
    {
      Utils.log().log(Level.FINE, "subscription element " + id, x);
    }
  }

  private boolean compute()
  {
    // Each run gets a copy of the request, as an error is put into the request map.
    Amap req = (Amap)request.copy();
    String watch = req.get("watch", "GetValue");
    ApiMessage msg;
    if (watch.equals("GetRollup")) msg = new GetRollupMessage(req, op);
    else if (watch.equals("GetTrend")) msg = new GetTrendMessage(req, op);
    else if (watch.equals("GetNode")) msg = new GetNodeMessage(req, op);
    else msg = new GetValueMessage(req, op);

    Amap ret = msg.getResponse();
    Amap key = (Amap)ret.copy();
    key.remove("timestamp");
    key.remove("display");
    if (key.equals(last)) return false;
    response = ret;
    last = key;
    return true;
  }

  private final String id;
  private final WsSubscription subscription;
  private final Amap request;
  private final WebOp op;
  private Amap response;
  private Amap last;
}
