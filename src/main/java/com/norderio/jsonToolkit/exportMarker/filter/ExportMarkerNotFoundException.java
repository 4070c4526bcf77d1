package com.norderio.jsonToolkit.exportMarker.filter;

/**
 * No export marker is registered for an id, or none can be found for an alarm source.
 */
public class ExportMarkerNotFoundException extends Exception
{
  public ExportMarkerNotFoundException(String message)
  {
    super(message);
  }

  public ExportMarkerNotFoundException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
