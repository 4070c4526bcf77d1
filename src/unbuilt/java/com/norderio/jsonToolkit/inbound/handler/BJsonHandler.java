/*
 * Abstract inbound JSON component that adds a result topic for wired listeners. Subclasses call
 * result to fire a message as an event and then log it through the inherited routing logger.
 */
package com.norderio.jsonToolkit.inbound.handler;

import com.norderio.jsonToolkit.inbound.BJsonInbound;

import java.util.logging.Level;

import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

/**
 * A niagara process destination for wired responses with error or routeResult messages.
 */
@NiagaraType
@NiagaraTopic(
  name = "result",
  eventType = "BString",
  flags = 8
)
public abstract class BJsonHandler extends BJsonInbound
{
  /**
   * Fires an event for this BComponent.
   *
   * @see #result
   */
  public static final Topic result = newTopic(8, null);

  public void fireResult(BString event)
  {
    fire(result, event, null);
  }

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BJsonHandler.class);


  /**
   * Fires the event before logging, so listeners get it whatever the log level. Without an
   * exception it logs at fine; with one it logs a warning with the stack trace.
   */
  protected void result(String result, Exception e)
  {
    fireResult(BString.make(result));
    if (e == null)
    {
      LOG.fine(result);
    }
    else
    {
      LOG.log(Level.WARNING, result, e);
    }
  }
}
