package com.norderio.analytics.ws;

import com.norderio.analytics.aon.Amap;
import com.norderio.analytics.util.Utils;

import java.util.NoSuchElementException;

import javax.baja.user.BUser;
import javax.baja.web.WebOp;

/**
 * Adds the element "id" to the subscription named "subscription" (made on first use), watching
 * what SubscriptionElement describes. The response is the element's first response; an element
 * whose first response is an error is not added. Later changes come from PollSubscription.
 */
class SubscribeMessage
  extends ApiMessage
{
  public SubscribeMessage(Amap request, WebOp op) { super(request, op); }

  protected Amap doGetResponse()
  {
    String id = getRequiredString(request, "id");
    WsSubscription sub = getSubscription(this, true);
    SubscriptionElement elem = new SubscriptionElement(id, sub, (Amap)request.copy(), (WebOp)cx);
    Amap ret = elem.getResponse();
    if (ret.get("error") == null) sub.putElement(id, elem);
    return ret;
  }

  /**
   * The subscription named by the message's "subscription" argument. Names are kept per user, so
   * one user can't poll another's. Throws NoSuchElementException when it doesn't exist (expired)
   * and create is false.
   */
  static WsSubscription getSubscription(ApiMessage msg, boolean create)
  {
    String name = msg.getRequiredString(msg.getRequest(), "subscription");
    BUser user = msg.getContext().getUser();
    WsSubscription ret = session.getSubscription((user == null ? "" : user.getUsername()) + '/' + name, create);
    if (ret == null) throw new NoSuchElementException(Utils.lex("subscription.expired") + ": " + name);
    return ret;
  }

  static final WsSession session = new WsSession();
}
