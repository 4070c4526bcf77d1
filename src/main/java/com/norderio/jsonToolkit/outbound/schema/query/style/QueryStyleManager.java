/*
 * Builds the list of query result writer styles on first request and hands out a read-only view of
 * it on every call. The list comes from the agents the registry knows for the bound query result
 * type. registerStyle instantiates each agent and keeps only those that are BQueryResultWriter
 * instances. Agents of another type, and agents that throw while being instantiated, are skipped
 * and logged at FINE.
 */
package com.norderio.jsonToolkit.outbound.schema.query.style;

import com.norderio.jsonToolkit.outbound.schema.query.BJsonSchemaBoundQueryResult;
import com.norderio.jsonToolkit.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.sys.BObject;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Sys;

public class QueryStyleManager
{
  
  private static final QueryStyleManager INSTANCE = new QueryStyleManager();
  private static final Logger log = Log.child("queryStyle");
  
  private QueryStyleManager()
  {}
  
  public static QueryStyleManager getInstance()
  {
    return INSTANCE;
  }
  
  private List<BQueryResultWriter> writers;
  
  public synchronized List<BQueryResultWriter> getQueryStyles()
  {
    // The list is filled only once, on the first call. Because the method is synchronized,
    // concurrent first callers cannot build it twice, and every later call returns the same writer
    // instances.
    if (writers == null)
    {
      writers = new ArrayList<>();
      AgentList agents = Sys.getRegistry().getAgents(BJsonSchemaBoundQueryResult.TYPE.getTypeInfo());
      Arrays.stream(agents.list()).forEach(this::registerStyle);
    }
    // Callers get a read-only view, so the shared list can only be changed inside this method,
    // through registerStyle.
    return Collections.unmodifiableList(writers);
  }
  
  private void registerStyle(AgentInfo agentInfo)
  {
    try
    {
      // getInstance can throw BajaRuntimeException, which is caught below. A single failing agent
      // is therefore skipped and the stream goes on to register the remaining agents.
      BObject agentInstance = agentInfo.getInstance();
      if (agentInstance instanceof BQueryResultWriter)
      {
        this.writers.add(agentInstance.as(BQueryResultWriter.class));
      } else
      {
        if (log.isLoggable(Level.FINE))
        {
          log.fine(String.format(
            "Cannot register type %s as a query output writer as it is not a %s",
            agentInstance.getType().getTypeName(),
            BQueryResultWriter.class.getSimpleName()
          ));
        }
      }
    } catch (BajaRuntimeException bre)
    {
      if (log.isLoggable(Level.FINE))
      {
        log.fine(String.format(
          "Cannot register type %s due to instantiation error",
          agentInfo.getAgentType().getTypeName()
        ));
        bre.printStackTrace();
      }
      /* noop - catching/consuming the exception is sufficient.*/
    }
  }
  
}
