/*
 * Looks up named WsSubscription objects and creates them on demand, handing each the session that
 * asked; WsSubscription.destroy calls back to remove them.
 */
package com.norderio.analytics.ws;

import java.util.Map;
import java.util.TreeMap;

class WsSession
{
  public WsSession() {}

  public synchronized WsSubscription getSubscription(String name, boolean create)
  {
    WsSubscription ret = (WsSubscription)subscriptions.get(name);
    if (ret == null && create)
    {
      ret = new WsSubscription(name, this);
      subscriptions.put(name, ret);
    }

    return ret;
  }

  public synchronized WsSubscription removeSubscription(String name)
  { return (WsSubscription)subscriptions.remove(name); }

  /**
   * Static, so subscription names are shared by every WsSession instance.
   */
  private static Map subscriptions = new TreeMap();
}
