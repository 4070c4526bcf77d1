// Stand-in for the host framework's javax.baja.sys.Clock: only the members this project calls.
package javax.baja.sys;

import java.util.concurrent.*;
import java.util.logging.Level;

// Time and timers: a timer invokes the action on its component (when it is running) from a daemon scheduler.
public final class Clock
{
  private Clock() {}

  private static final ScheduledExecutorService TIMERS = Executors.newScheduledThreadPool(2, r -> { Thread t = new Thread(r, "Clock"); t.setDaemon(true); return t; });

  public static BAbsTime time() { return BAbsTime.now(); }
  public static long ticks() { return System.nanoTime() / 1000000L; }

  public abstract static class Ticket
  {
    public abstract void cancel();
    public abstract boolean isExpired();
  }

  public static final Ticket expiredTicket = new Ticket()
  {
    public void cancel() {}
    public boolean isExpired() { return true; }
  };

  private static final class Timer extends Ticket implements Runnable
  {
    final BComponent comp; final Action action; final BValue arg; final boolean periodic;
    volatile ScheduledFuture<?> future;
    volatile boolean done;

    Timer(BComponent comp, Action action, BValue arg, boolean periodic) { this.comp = comp; this.action = action; this.arg = arg; this.periodic = periodic; }

    public void run()
    {
      if (!periodic) done = true;
      if (done && periodic) return;
      try { if (comp.isRunning()) comp.invoke(action, arg == null ? null : arg.newCopy(), null); }
      catch (Throwable e) { Sys.LOG.log(Level.WARNING, "timer " + action + " on " + comp.toPathString(), e); }
    }

    public void cancel() { done = true; ScheduledFuture<?> f = future; if (f != null) f.cancel(false); }
    public boolean isExpired() { return done; }
  }

  public static Ticket schedule(BComponent comp, BRelTime delay, Action action, BValue arg)
  {
    Timer t = new Timer(comp, action, arg, false);
    t.future = TIMERS.schedule(t, Math.max(0, delay.getMillis()), TimeUnit.MILLISECONDS);
    return t;
  }

  public static Ticket schedulePeriodically(BComponent comp, BRelTime period, Action action, BValue arg)
  {
    long p = Math.max(1, period.getMillis());
    Timer t = new Timer(comp, action, arg, true);
    t.future = TIMERS.scheduleAtFixedRate(t, p, p, TimeUnit.MILLISECONDS);
    return t;
  }

  /** First run at start (or the next start + n*period still to come), then every period. */
  public static Ticket schedulePeriodically(BComponent comp, BAbsTime start, BRelTime period, Action action, BValue arg)
  {
    long p = Math.max(1, period.getMillis()), now = System.currentTimeMillis(), first = start.getMillis();
    if (first < now) first += ((now - first) / p + 1) * p;
    Timer t = new Timer(comp, action, arg, true);
    t.future = TIMERS.scheduleAtFixedRate(t, first - now, p, TimeUnit.MILLISECONDS);
    return t;
  }
}
