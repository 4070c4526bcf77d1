package com.norderio.jsonToolkit.outbound.schema.postprocess;

import com.norderio.jsonToolkit.outbound.schema.BJsonSchema;

import javax.baja.nre.annotations.Generated;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Schema post processor interface. Called with the schema and the generation exception, if any,
 * after a schema is generated.
 */
@NiagaraType
public interface BIPostProcessor
  extends BInterface
{
  void postProcess(BJsonSchema schema, Exception generationException);

  //region Type

  @Generated
  Type TYPE = Sys.loadType(BIPostProcessor.class);
  //endregion Type
}
