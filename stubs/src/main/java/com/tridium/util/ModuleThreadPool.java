// Stand-in for the host framework's com.tridium.util.ModuleThreadPool: only the members this project calls.
package com.tridium.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

/** One small pool of daemon threads per module that runs posted action invocations. */
public final class ModuleThreadPool
{
  private ModuleThreadPool(String module)
  {
    AtomicInteger n = new AtomicInteger();
    executor = Executors.newFixedThreadPool(THREADS, r -> {
      Thread t = new Thread(r, module + "-pool-" + n.incrementAndGet());
      t.setDaemon(true);
      return t;
    });
  }

  /** The pool of the type's module. */
  public static ModuleThreadPool getInstance(Type type)
  {
    return POOLS.computeIfAbsent(type.getModule().getModuleName(), ModuleThreadPool::new);
  }

  /** Runs the action on a pool thread; the returned future completes with its result. */
  public IFuture post(BComponent target, Action action, BValue arg, Context cx)
  {
    Invocation inv = new Invocation(target, action, arg, cx);
    executor.execute(inv);
    return inv;
  }

  private static final int THREADS = 4;
  private static final Map<String, ModuleThreadPool> POOLS = new ConcurrentHashMap<>();
  private final ExecutorService executor;
}
