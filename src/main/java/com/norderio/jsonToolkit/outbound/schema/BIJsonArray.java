package com.norderio.jsonToolkit.outbound.schema;

import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaNameUtil;
import com.tridium.json.JSONWriter;

import javax.baja.nre.annotations.Generated;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A schema member written as a JSON array: its own content, then its child members as unkeyed entries.
 */
@NiagaraType
public interface BIJsonArray
  extends BIJsonSchemaMember
{
  void populateArrayContent(JSONWriter json);

  @Override
  default void process(JSONWriter json, boolean jsonKeysValid)
  {
    if (jsonKeysValid)
    {
      JsonSchemaNameUtil.writeKey(this, json, getJsonName());
    }
    json.array();
    populateArrayContent(json);
    processChildJsonMembers(json, false);
    json.endArray();
  }

  //region Type

  @Generated
  Type TYPE = Sys.loadType(BIJsonArray.class);
  //endregion Type
}
