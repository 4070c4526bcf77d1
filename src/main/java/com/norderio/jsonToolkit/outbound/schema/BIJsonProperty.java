package com.norderio.jsonToolkit.outbound.schema;

import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaNameUtil;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaUtil;
import com.tridium.json.JSONWriter;

import javax.baja.nre.annotations.Generated;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A leaf schema member written as a single JSON value; it has no children and cannot be a schema root.
 */
@NiagaraType
public interface BIJsonProperty<T>
  extends BIJsonSchemaMember
{
  T getJsonValue();

  @Override
  default void process(JSONWriter json, boolean jsonKeysValid)
  {
    if (jsonKeysValid)
    {
      JsonSchemaNameUtil.writeKey(this, json, getJsonName());
    }
    json.value(JsonSchemaUtil.toJsonType(getJsonValue(), getSchema().getConfig()));
  }

  //region Type

  @Generated
  Type TYPE = Sys.loadType(BIJsonProperty.class);
  //endregion Type
}
