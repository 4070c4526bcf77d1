package com.norderio.jsonToolkit.inbound.routing;

/**
 * An inbound message that could not be routed. The payload is the message, or "" when not given.
 */
public class RoutingFailedException extends Exception
{
  public RoutingFailedException(String message)
  {
    this("", message, null);
  }

  public RoutingFailedException(String payload, String message)
  {
    this(payload, message, null);
  }

  public RoutingFailedException(String payload, String message, Throwable cause)
  {
    super(message, cause);
    this.payload = payload == null ? "" : payload;
  }

  public String getPayload()
  {
    return payload;
  }

  private final String payload;
}
