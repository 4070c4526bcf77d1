package com.norderio.jsonToolkit.outbound.schema.support;

import javax.baja.sys.BajaRuntimeException;

/**
 * A schema tree or schema configuration that breaks the schema's rules.
 */
public class JsonSchemaConfigException extends BajaRuntimeException
{
  public JsonSchemaConfigException(String message)
  {
    super(message);
  }
}
