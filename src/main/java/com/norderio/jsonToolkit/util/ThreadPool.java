/*
 * Lazily builds one work-stealing executor with parallelism 10, shared across the process, and
 * posts component action invocations to it. A JVM shutdown hook registered at creation stops the
 * pool.
 */
package com.norderio.jsonToolkit.util;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

/**
 * This class creates and manages a shared thread pool.
 */
public class ThreadPool {
    private static final ThreadPool INSTANCE = new ThreadPool();
    private static final Object SYNC = new Object();
    private static ExecutorService thread_pool;
    private ThreadPool(){}


    public static ThreadPool getInstance(){
        return INSTANCE;
    }

    public ExecutorService getPool(){
        synchronized (SYNC){
            // Checked under SYNC so concurrent first callers create only one pool and one hook.
            if(thread_pool == null) {
                // Runs privileged so creating the pool and registering the hook do not depend on
                // the caller's permissions.
                thread_pool = AccessController.doPrivileged((PrivilegedAction<ExecutorService>) () -> {
                    Runtime.getRuntime().addShutdownHook(new Thread(ThreadPool::shutdown));
                    return Executors.newWorkStealingPool(10);
                });
            }
        }
        return thread_pool;
    }

    public static IFuture post(BComponent instance, Action action, BValue argument, Context cx){
        getInstance().getPool().execute(new Invocation(instance, action, argument, cx));
        // Always returns null, so callers cannot wait on or read the action's result.
        return null;
    }

    private static void shutdown() {
        synchronized (SYNC){
            if(thread_pool != null)
                thread_pool.shutdown();
        }
    }

}
