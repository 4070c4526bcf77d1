package com.norderio.jsonToolkit.outbound.schema;

import com.tridium.json.JSONWriter;

import javax.baja.nre.annotations.Generated;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A member of a JSON schema tree: it writes its own JSON and that of its child members.
 */
@NiagaraType
public interface BIJsonSchemaMember
  extends BInterface
{
  BJsonSchema getSchema();

  String getJsonName();

  /**
   * Writes this member to the writer; the key is written only when jsonKeysValid (inside an object).
   */
  void process(JSONWriter json, boolean jsonKeysValid);

  /**
   * Writes each child member, in slot order.
   */
  default void processChildJsonMembers(JSONWriter json, boolean jsonKeysValid)
  {
    for (BIJsonSchemaMember child : ((BComponent) this).getChildren(BIJsonSchemaMember.class))
    {
      child.process(json, jsonKeysValid);
    }
  }

  //region Type

  @Generated
  Type TYPE = Sys.loadType(BIJsonSchemaMember.class);
  //endregion Type
}
