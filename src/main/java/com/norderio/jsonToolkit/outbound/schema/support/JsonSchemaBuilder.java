/*
 * Wraps one new BJsonSchema, which the with-methods change in place and build returns; the same
 * builder always returns that same schema instance.
 */
package com.norderio.jsonToolkit.outbound.schema.support;

import com.norderio.jsonToolkit.outbound.schema.BJsonSchema;
import com.norderio.jsonToolkit.outbound.schema.config.BJsonSchemaUpdateStrategy;
import com.norderio.jsonToolkit.outbound.schema.object.BJsonSchemaObject;

/**
 * Builds a new schema, for example as the default value of a schema slot:
 * {@code new JsonSchemaBuilder().withRootObject().withUpdateStrategy(BJsonSchemaUpdateStrategy.onDemandOnly).build()}.
 */
public class JsonSchemaBuilder
{
  public JsonSchemaBuilder withRootObject()
  {
    // Adds an empty root object under the slot name "root".
    schema.add(ROOT_NAME, new BJsonSchemaObject());
    return this;
  }

  public JsonSchemaBuilder withUpdateStrategy(BJsonSchemaUpdateStrategy updateStrategy)
  {
    // The update strategy is stored in the tuning policy of the schema's config folder.
    schema.getConfig().getTuningPolicy().setUpdateStrategy(updateStrategy);
    return this;
  }

  public BJsonSchema build()
  {
    return schema;
  }

  private static final String ROOT_NAME = "root";

  private final BJsonSchema schema = new BJsonSchema();
}
