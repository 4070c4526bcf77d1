package com.norderio.jsonToolkit.outbound.schema.program;

import com.tridium.json.JSONWriter;
import com.norderio.jsonToolkit.outbound.schema.BJsonSchemaMember;

import javax.baja.nre.annotations.Generated;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public abstract class BAbstractInlineJsonWriter
  extends BJsonSchemaMember
{

  @Override
  @Generated
  public Type getType() { return TYPE; }
  @Generated
  public static final Type TYPE = Sys.loadType(BAbstractInlineJsonWriter.class);

  @Override
  public void processChildJsonMembers(final JSONWriter json, boolean jsonKeysValid) {/* nothing to add */}

  @Override
  public String getJsonName() {
    return getName();
  }

  public BComplex getCurrentBase() {
    return getSchema().getBaseObject();
  }

  public JSONWriter getJsonWriter() {
    return jsonWriter;
  }

  public boolean isJsonKeysValid() {
    return jsonKeysValid;
  }

  @Override
  public BIcon getIcon() {
    final BIcon base = super.getIcon();
    return BIcon.make(base, BIcon.make("module://icons/x16/badges/script.png"));
  }

  JSONWriter jsonWriter;
  boolean jsonKeysValid;
}
