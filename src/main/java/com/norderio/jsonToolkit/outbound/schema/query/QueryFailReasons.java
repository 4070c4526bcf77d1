package com.norderio.jsonToolkit.outbound.schema.query;

/**
 * Why a query run failed, as recorded in the schema metrics.
 */
public enum QueryFailReasons
{
  OVERLAP("Previous queries still executing"),
  RUNTIME("Query execution error"),
  TIMEOUT("Queries max execution time exceeded");

  QueryFailReasons(String reason)
  {
    this.reason = reason;
  }

  public String getReason()
  {
    return reason;
  }

  private final String reason;
}
