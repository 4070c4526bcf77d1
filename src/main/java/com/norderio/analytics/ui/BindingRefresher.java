package com.norderio.analytics.ui;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import com.norderio.analytics.util.Utils;

/**
 * Calls refresh() on every registered binding once a second, on one background thread. The
 * bindings decide themselves whether a refresh is due.
 */
public final class BindingRefresher
{
  /** A binding that re-resolves itself when due. */
  public interface Refreshable
  {
    void refresh();
  }

  private BindingRefresher() {}

  /** Registers the binding (again: no change). */
  public static void add(Refreshable r)
  {
    BINDINGS.add(r);
    start();
  }

  public static void remove(Refreshable r)
  {
    BINDINGS.remove(r);
  }

  private static synchronized void start()
  {
    if (timer != null) return;
    timer = Executors.newSingleThreadScheduledExecutor(r -> {
      Thread t = new Thread(r, "AnalyticBindingRefresher");
      t.setDaemon(true);
      return t;
    });
    timer.scheduleWithFixedDelay(BindingRefresher::tick, 1, 1, TimeUnit.SECONDS);
  }

  private static void tick()
  {
    for (Refreshable r : BINDINGS)
    {
      try { r.refresh(); }
      catch (Throwable x) { Utils.log().log(Level.WARNING, "refresh", x); }
    }
  }

  private static final Set<Refreshable> BINDINGS = ConcurrentHashMap.newKeySet();
  private static ScheduledExecutorService timer;
}
