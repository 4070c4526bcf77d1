/*
 * Pairs one base component with the schema output text produced for it. Both fields are set only
 * in the constructor. The no-argument constructor leaves both of them null.
 */
package com.norderio.jsonToolkit.outbound.schema.relative;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BStruct;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * JSON schema output type struct that pairs a published base with the schema output
 * performed against it.
 */
@NiagaraType
public class BBaseAndOutputPair
  extends BStruct
{
  /*@ $com.norderio.jsonToolkit.outbound.schema.relative.BBaseAndOutputPair(1852225572)1.0$ @*/

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBaseAndOutputPair.class);


////////////////////////////////////////////////////////////////
// Struct
////////////////////////////////////////////////////////////////
  private final BComplex baseItem;
  private final String schemaOutput;

  /**
   * With both fields null, toString falls back to the plain class name.
   */
  public BBaseAndOutputPair() {this(null, null);}

  public BBaseAndOutputPair(BComplex baseItem, String schemaOutput)
  {
    this.baseItem = baseItem;
    this.schemaOutput = schemaOutput;
  }

  public BComplex getBaseItem()
  {
    return baseItem;
  }

  public String getSchemaOutput()
  {
    return schemaOutput;
  }

  public String toString(Context cx)
  {
    if (getBaseItem() != null && getSchemaOutput() != null)
    {
      // Only the length of the output is printed, not its text. For example, an output of {"a":1}
      // gives "Output Length: [7]".
      return String.format("Base: [%s], Output Length: [%s]", getBaseItem(), getSchemaOutput().length());
    }
    else
    {
      return this.getClass().getSimpleName();
    }
  }
}
