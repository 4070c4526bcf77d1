package com.norderio.jsonToolkit.outbound.schema.query;

/**
 * The queries of a schema could not run, or not in time.
 */
public class QueryFailException extends Exception
{
  public QueryFailException(String message)
  {
    super(message);
  }

  public QueryFailException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
