// Stand-in for the host framework's javax.baja.sys.Subscriber: only the members this project calls.
package javax.baja.sys;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

// Hears the events of the running components it subscribes to (optionally their child components to a depth).
public class Subscriber
{
  private final Set<BComponent> comps = ConcurrentHashMap.newKeySet();
  private volatile BComponentEventMask mask = BComponentEventMask.ALL;

  public void setMask(BComponentEventMask mask) { this.mask = mask == null ? BComponentEventMask.ALL : mask; }
  public BComponent[] getComponents() { return comps.toArray(new BComponent[0]); }

  public void subscribe(BComponent c, int depth) { subscribe(c, depth, null); }
  public void subscribe(BComponent c, int depth, Context cx)
  {
    if (comps.add(c))
    {
      c.subscribers.add(this);
      subscribed(c, cx);
    }
    if (depth > 0) for (BComponent k : c.getChildComponents()) subscribe(k, depth - 1, cx);
  }

  public void unsubscribe(BComponent c) { unsubscribe(c, null); }
  public void unsubscribe(BComponent c, Context cx)
  {
    if (!comps.remove(c)) return;
    c.subscribers.remove(this);
    unsubscribed(c, cx);
  }

  public void unsubscribeAll() { for (BComponent c : getComponents()) unsubscribe(c, null); }

  void deliver(BComponentEvent e)
  {
    if (!mask.includes(e.getId())) return;
    try { event(e); } catch (RuntimeException ex) { Sys.LOG.log(Level.WARNING, "subscriber event", ex); }
  }

  protected void event(BComponentEvent e) {}
  protected void subscribed(BComponent c, Context cx) {}
  protected void unsubscribed(BComponent c, Context cx) {}
}
