package com.norderio.jsonToolkit.inbound.routing.ext;

/**
 * A router extension failed to handle a message.
 */
public class RouterExtException extends Exception
{
  public RouterExtException(String message)
  {
    super(message);
  }
}
