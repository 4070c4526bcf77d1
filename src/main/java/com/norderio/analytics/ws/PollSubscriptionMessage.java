package com.norderio.analytics.ws;

import com.norderio.analytics.aon.Alist;
import com.norderio.analytics.aon.Amap;

import java.util.Collection;

import javax.baja.web.WebOp;

/**
 * Polls the subscription named "subscription": { ..request, "updates" : [ response, ... ] } with
 * the responses of the elements that changed since the last poll. Polling keeps a subscription
 * alive; one not polled for two minutes expires.
 */
class PollSubscriptionMessage
  extends ApiMessage
{
  public PollSubscriptionMessage(Amap request, WebOp op) { super(request, op); }

  protected Amap doGetResponse()
  {
    WsSubscription sub = SubscribeMessage.getSubscription(this, false);
    Collection updates = null;
    synchronized (sub)
    {
      if (sub.hasUpdates()) updates = sub.getUpdates();
    }
    Amap ret = (Amap)request.copy();
    Alist list = ret.putList("updates");
    if (updates != null)
      for (Object elem : updates) list.add(((SubscriptionElement)elem).getResponse());
    return ret;
  }
}
