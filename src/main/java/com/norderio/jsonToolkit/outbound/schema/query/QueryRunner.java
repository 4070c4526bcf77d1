package com.norderio.jsonToolkit.outbound.schema.query;

import com.norderio.jsonToolkit.outbound.schema.BJsonSchema;
import com.norderio.jsonToolkit.util.Log;
import com.norderio.jsonToolkit.util.ThreadPool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ForkJoinTask;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.collection.BITable;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.Context;

/**
 * Executes the queries within a JsonSchema.
 *
 * @see BJsonSchemaQuery queries
 */
public class QueryRunner
{
  
  public QueryRunner(BJsonSchema schema)
  {
    this.schema = schema;
  }
  
  /**
   * Executes the queries within a JsonSchema.
   *
   * @throws QueryFailException If the total queries execution time is exceeded
   */
  public void executeQueries(BComplex base, Context context)
    throws QueryFailException
  {
    if (!schema.getEnabled())
    { return; }
    
    
    BJsonSchemaQuery[] queries = schema.getQueries().getChildren(BJsonSchemaQuery.class);
    
    schema.getConfig().getDebug().getMetrics().incrementQueryFolderExecs();
    
    // A batch from an earlier call that is still tracked makes this call skip its run and count
    // the skip as an overlap failure.
    synchronized (executing_queries)
    {
      if (!executing_queries.isEmpty())
      {
        if (logger.isLoggable(Level.FINE))
        {
          logger.fine(String.format("%s - Not running queries this time", schema.getName()));
        }
        schema.getMetrics().queryFail(QueryFailReasons.OVERLAP.getReason());
        return;
      }
      
      // create executors for all the queries and start them
      startQueryExecution(queries, base, context);
    }
    
    // wait for results
    // this is like polling, but is does "get" call back for error handling
    BAbsTime timeout = BAbsTime.now().add(schema.getQueries().getQueriesMaxExecutionTime());
    // Each pass either removes every visited future or throws on timeout. The loop ends once the
    // list is empty or the deadline has passed.
    while (!executing_queries.isEmpty())
    {
      if (BAbsTime.now().isAfter(timeout))
      {
        // out of time: stop waiting; completeQueryExecution cancels the remaining queries
        break;
      }
      // This is the time left until the deadline. For example, with a 30 s limit and 12 s already
      // used, each get below waits up to 18000 ms.
      long waitMillis = timeout.getMillis() - BAbsTime.now().getMillis();
      waitForQueriesToComplete(waitMillis);
    }
    completeQueryExecution();
  }
  
  /**
   * Wait for all the queries to complete while there is time left as the total queries execution time defines
   *
   * @throws QueryFailException If the queries do not complete within the given time
   */
  private void waitForQueriesToComplete(long waitMillis) throws QueryFailException
  {
    Iterator<Future<?>> futureIterator = executing_queries.iterator();
    while (futureIterator.hasNext())
    {
      Future<?> task = futureIterator.next();
      try
      {
        // Every future gets the whole remaining time, not a share of it, so later futures are
        // usually already done when reached.
        task.get(waitMillis, TimeUnit.MILLISECONDS);
      } catch (InterruptedException | ExecutionException e)
      {
        logger.log(Level.SEVERE, String.format("Json schema [%s] query execution failed: %s",
          schema.getName(), e.getMessage()), e);
        if (e instanceof InterruptedException)
        {
          Thread.currentThread().interrupt();
          completeQueryExecution();
          throw new QueryFailException("Schema queries execution interrupted");
        }
        Throwable exception = null;
        // For a fork/join task, the task's own recorded exception is preferred over the wrapping
        // ExecutionException.
        if (task instanceof ForkJoinTask)
        {
          exception = ((ForkJoinTask<?>) task).getException();
        }
        if (exception == null)
        {
          exception = e;
        }
        Throwable rootException = getRootException(exception);
        // A failure whose innermost cause has no message is logged but not counted in the failure
        // metrics.
        if (rootException.getMessage() != null)
        {
          schema.getConfig().getDebug().getMetrics().queryFail(
            QueryFailReasons.RUNTIME.getReason() + " : " + rootException.getMessage());
        }
      } catch (TimeoutException e)
      {
        // The tracking list is cleared before throwing so that the next call is not refused as an
        // overlap.
        completeQueryExecution();
        schema.getConfig().getDebug().getMetrics().queryFail(QueryFailReasons.TIMEOUT.getReason());
        throw new QueryFailException("Schema queries execution time exceeded");
      } finally
      {
        // Every visited future is dropped whatever its outcome (a timeout or interrupt has already cleared them all).
        if (!executing_queries.isEmpty()) futureIterator.remove();
      }
    }
  }
  
  /**
   * Follows getCause down to the innermost throwable.
   */
  private static Throwable getRootException(Throwable exception)
  {
    while (exception.getCause() != null)
    { exception = exception.getCause(); }
    return exception;
  }
  
  /**
   * Starts execution of all the queries, each in separate thread of ThreadPool.
   *
   * @see ThreadPool
   */
  private void startQueryExecution(BJsonSchemaQuery[] queries, BComplex base, Context context)
  {
    synchronized (executing_queries)
    {
      // Submits only when no earlier batch is tracked, so two batches never share the list.
      if (executing_queries.isEmpty())
      {
        Arrays.stream(queries).forEach(query ->
        {
          Future<?> future = ThreadPool.getInstance().getPool().submit(
            () -> executeQuery(query, base, context));
          executing_queries.add(future);
        });
      }
    }
  }
  
  /**
   * This runs on a pool thread. What it throws reaches the waiting thread as an ExecutionException
   * from Future.get.
   */
  private void executeQuery(BJsonSchemaQuery query, BComplex base, Context context)
  {
    long start = System.currentTimeMillis();
    if (logger.isLoggable(Level.FINE))
    {
      logger.fine(String.format(
        "Schema [%s] running query [%s] against base [%s]", schema.getName(), query.getName(), base.getName()
      ));
    }
    try
    {
      BITable<?> results = query.execute(base, context);
      // The last result is replaced only on success. A query that throws records no timing or
      // completion timestamp.
      query.setLastResult(new QueryResultHolder(results));
    } catch (UnresolvedException e)
    {
      // The query is rethrown wrapped, with the query ORD in the message and the query name at the
      // start of toString.
      throw new UnresolvedException("Could not run query " + query.getQueryOrd(), e)
      {
        @Override
        public String toString()
        {
          String s = query.getName();
          String message = getLocalizedMessage();
          return (message != null) ? (s + ": " + message) : s;
        }
      };
    }

    long time = (System.currentTimeMillis() - start);
    if (logger.isLoggable(Level.FINE))
    { logger.fine(String.format("Schema [%s] completed query [%s] in [%s]", schema.getName(), query.getName(), time)); }

    schema.getConfig().getDebug().getMetrics().queryResult(time);

    schema.getQueries().setLastQueryCompletedTimestamp(BAbsTime.now());
  }
  
  /**
   * Clears executing_queries list
   */
  private void completeQueryExecution()
  {
    synchronized (executing_queries)
    {
      // Queries still running are cancelled. An empty list is what allows the next executeQueries
      // call to run.
      executing_queries.forEach(future -> future.cancel(true));
      executing_queries.clear();
    }
  }
  
  private static final Logger logger = Log.child("query");
  private final BJsonSchema schema;
  /**
   * This list is guarded by synchronizing on itself for the overlap check, submission and
   * clearing.
   */
  private final List<Future<?>> executing_queries = new ArrayList<>();
}
