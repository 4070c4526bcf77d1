package com.norderio.jsonToolkit.outbound.schema.object;

import com.tridium.json.JSONWriter;
import com.norderio.jsonToolkit.outbound.schema.BIJsonObject;
import com.norderio.jsonToolkit.outbound.schema.BJsonSchemaMember;

import javax.baja.nre.annotations.Generated;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Generic object schema member. Used to define a json object within a schema.
 */
@NiagaraType
public class BJsonSchemaObject
  extends BJsonSchemaMember
  implements BIJsonObject
{
  @Override
  public String getJsonName()
  {
    return getName();
  }

  @Override
  public void populateObjectContent(JSONWriter json)
  {
    // subclasses can override here
  }

  //region Type

  @Generated
  @Override
  public Type getType()
  {
    return TYPE;
  }

  @Generated
  public static final Type TYPE = Sys.loadType(BJsonSchemaObject.class);
  //endregion Type
}
