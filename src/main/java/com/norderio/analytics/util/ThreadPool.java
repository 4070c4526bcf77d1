package com.norderio.analytics.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A small pool of daemon worker threads running queued work in order of arrival.
 */
public class ThreadPool
{
  /**
   * The simulators make theirs with one thread (0, 1, 4, 1000): their rebuild and update work
   * expects to run one job at a time.
   *
   * @param name thread name prefix
   * @param minThreads threads kept while idle
   * @param maxThreads most threads at once
   * @param priority thread priority (1 lowest .. 10 highest)
   * @param idleMillis how long an idle thread above minThreads lives
   */
  public ThreadPool(String name, int minThreads, int maxThreads, int priority, int idleMillis)
  {
    int max = Math.max(1, maxThreads);
    AtomicInteger n = new AtomicInteger();
    int prio = Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, priority));
    executor = new ThreadPoolExecutor(max, max, Math.max(1, idleMillis), TimeUnit.MILLISECONDS,
      new LinkedBlockingQueue<Runnable>(), r ->
      {
        Thread t = new Thread(r, name + "-" + n.incrementAndGet());
        t.setDaemon(true);
        t.setPriority(prio);
        return t;
      });
    // threads beyond minThreads end when idle; with minThreads 0 all of them do
    executor.allowCoreThreadTimeOut(minThreads < max);
  }

  public void enqueue(Runnable work)
  {
    executor.execute(() ->
    {
      try { work.run(); }
      catch (Throwable x) { Utils.log().log(java.util.logging.Level.SEVERE, "ThreadPool work failed", x); }
    });
  }

  private final ThreadPoolExecutor executor;
}
