package com.norderio.jsonToolkit.outbound.schema.property;

import com.norderio.jsonToolkit.outbound.schema.BIJsonProperty;
import com.norderio.jsonToolkit.outbound.schema.BJsonSchemaBoundMember;

import java.util.Collections;
import java.util.List;

import javax.baja.nre.annotations.Generated;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Json Output: the value of the bound slot (a property or a component), as "name": value.
 */
@NiagaraType
public class BJsonSchemaBoundProperty extends BJsonSchemaBoundMember
  implements BIJsonProperty<Object>
{
  //region Type

  @Override
  @Generated
  public Type getType() { return TYPE; }

  @Generated
  public static final Type TYPE = Sys.loadType(BJsonSchemaBoundProperty.class);

  //endregion Type

  /**
   * @return the bound value (from the cov cache when subscribed), or null when the binding does not resolve
   */
  @Override
  public Object getJsonValue()
  {
    return getTarget();
  }

  @Override
  public List<String> getPropertiesToIncludeInJson(BComplex target)
  {
    return Collections.emptyList();
  }
}
