package com.norderio.jsonToolkit.exportMarker.filter;

/**
 * An export marker without a usable (non empty) id. The message names the marker's point.
 */
public class ExportMarkerIdInvalidException extends Exception
{
  public ExportMarkerIdInvalidException(String message)
  {
    super(message);
  }
}
