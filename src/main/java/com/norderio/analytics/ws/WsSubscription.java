/*
 * Tracks named sets of subscription elements for polling clients and queues changed elements until
 * a client collects them. Each subscription adds itself to a global identity set when constructed.
 * A single daemon poller, started when the class loads, snapshots that set about once a second. It
 * calls update on every element of live subscriptions and destroys those not polled within the
 * expiry window. Clients keep a subscription alive through hasUpdates or putElement, which refresh
 * lastPoll, and drain changes with getUpdates.
 */
package com.norderio.analytics.ws;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class WsSubscription
{
  public WsSubscription(String name, WsSession session)
  {
    this.name = name;
    this.session = session;

    // allSubscriptions is an identity map used as a set, and the poller reads it under the same
    // lock.
    synchronized (allSubscriptions)
    { allSubscriptions.put(this, this); }
  }

  public synchronized void addUpdate(SubscriptionElement elem)
  {
    if (updates == null) updates = new IdentityHashMap();
    updates.put(elem, elem);
  }

  public synchronized Collection getUpdates()
  {
    if (updates == null) return new ArrayList();
    Collection ret = updates.keySet();
    // Dropping the map leaves the returned key view to the caller alone; the next addUpdate starts
    // a fresh map.
    updates = null;

    return ret;
  }

  public synchronized boolean hasUpdates()
  {
    lastPoll = System.currentTimeMillis();
    if (updates == null) return false;
    return updates.size() > 0;
  }

  /**
   * A subscription expires when it has not been polled for two minutes.
   */
  public boolean isExpired()
  {
    return System.currentTimeMillis() - lastPoll > 120000;
  }

  public void putElement(String id, SubscriptionElement msg)
  {
    lastPoll = System.currentTimeMillis();

    SubscriptionElement tmp = null;
    synchronized (myElements)
    {
      tmp = (SubscriptionElement)myElements.get(id);
      // The first element stored under an id is kept; a later one with the same id is discarded,
      // and the existing element is queued instead.
      if (tmp == null) myElements.put(id, msg);
      else msg = tmp;
    }

    addUpdate(msg);
  }

  public void removeElement(String id)
  {
    synchronized (myElements)
    { myElements.remove(id); }
  }

  void getElements(List list)
  {
    synchronized (myElements)
    { list.addAll(myElements.values()); }
  }

  void destroy()
  {
    synchronized (allSubscriptions)
    { allSubscriptions.remove(this); }

    synchronized (session)
    { session.removeSubscription(name); }
  }

  /**
   * Background thread that updates the elements of live subscriptions
   * about once a second and drops expired ones.
   */
  static class SubscriptionPoller
    extends Thread
  {
    public SubscriptionPoller()
    {
      super("NAF Subscription Thread");
      setDaemon(true);
    }

    public void run()
    {
      ArrayList subscriptions = new ArrayList();
      ArrayList elements = new ArrayList();

      while (true)
      {
        long time = System.currentTimeMillis();
        synchronized (allSubscriptions)
        { subscriptions.addAll(allSubscriptions.keySet()); }

        int i = subscriptions.size();
        // Works on a snapshot, so destroy can remove entries from allSubscriptions while this loop
        // runs.
        while (--i >= 0)
        {
          WsSubscription sub = (WsSubscription)subscriptions.get(i);
          if (sub.isExpired()) sub.destroy();
          else
          {
            sub.getElements(elements);
            int j = elements.size();
            while (--j >= 0)
            {
              SubscriptionElement elem = (SubscriptionElement)elements.get(j);
              elem.update();
            }
            elements.clear();
          }

          Thread.yield();
        }

        subscriptions.clear();
        elements.clear();

        time = System.currentTimeMillis() - time;
        // Sleeps for the rest of a one-second cycle, but at least 250 ms: a pass taking 300 ms
        // sleeps 700 ms, while one taking 900 ms sleeps 250 ms.
        time = 1000L - time;
        time = Math.max(time, 250L);
        try { Thread.sleep(time); } catch (Exception e) {}
      }
    }
  }
  private static IdentityHashMap allSubscriptions = new IdentityHashMap();

  private long lastPoll = System.currentTimeMillis();
  private Map myElements = new TreeMap();
  private String name;
  private WsSession session;
  private IdentityHashMap updates = new IdentityHashMap();

  static
  {
    new SubscriptionPoller().start();
  }
}
