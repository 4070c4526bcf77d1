package com.norderio.analytics.ws;

import com.norderio.analytics.aon.Amap;

import javax.baja.web.WebOp;

/**
 * Removes the element "id" from the subscription named "subscription", or without an id the
 * whole subscription.
 */
class UnsubscribeMessage
  extends ApiMessage
{
  public UnsubscribeMessage(Amap request, WebOp op) { super(request, op); }

  protected Amap doGetResponse()
  {
    WsSubscription sub = SubscribeMessage.getSubscription(this, false);
    String id = request.getString("id");
    if (id != null) sub.removeElement(id);
    else sub.destroy();
    return (Amap)request.copy();
  }
}
