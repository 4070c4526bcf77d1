package com.norderio.jsonToolkit.outbound.schema;

import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaNameUtil;
import com.tridium.json.JSONWriter;

import javax.baja.nre.annotations.Generated;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A schema member written as a JSON object: its own content, then its child members as keyed entries.
 */
@NiagaraType
public interface BIJsonObject
  extends BIJsonSchemaMember
{
  void populateObjectContent(JSONWriter json);

  @Override
  default void process(JSONWriter json, boolean jsonKeysValid)
  {
    if (jsonKeysValid)
    {
      JsonSchemaNameUtil.writeKey(this, json, getJsonName());
    }
    json.object();
    populateObjectContent(json);
    processChildJsonMembers(json, true);
    json.endObject();
  }

  //region Type

  @Generated
  Type TYPE = Sys.loadType(BIJsonObject.class);
  //endregion Type
}
