package com.norderio.jsonToolkit.outbound.schema.support;

/**
 * A value whose type cannot be converted to a BValue.
 */
public class UnsupportedConversionTypeException extends Exception
{
  public UnsupportedConversionTypeException(String message)
  {
    super(message);
  }
}
