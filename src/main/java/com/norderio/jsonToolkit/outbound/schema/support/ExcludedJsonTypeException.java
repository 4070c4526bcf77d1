package com.norderio.jsonToolkit.outbound.schema.support;

/**
 * A value of a type that is never written to JSON output.
 */
public class ExcludedJsonTypeException extends Exception
{
  public ExcludedJsonTypeException(String message)
  {
    super(message);
  }
}
