package com.norderio.jsonToolkit.outbound.schema.program;

import com.tridium.json.JSONException;
import com.tridium.json.JSONWriter;
import com.tridium.program.BProgram;
import com.tridium.util.PrefixLogUtil;
import com.norderio.jsonToolkit.outbound.schema.support.BJsonSchemaService;

import java.util.logging.Level;

import javax.baja.nre.annotations.Generated;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty(name = "program", type = "BProgram", defaultValue = "new BProgram()")
public class BInlineJsonWriter
  extends BAbstractInlineJsonWriter
{

  //region Property "program"

  /**
   * Slot for the {@code program} property.
   * @see #getProgram
   * @see #setProgram
   */
  @Generated
  public static final Property program = newProperty(0, new BProgram(), null);

  /**
   * Get the {@code program} property.
   * @see #program
   */
  @Generated
  public BProgram getProgram() { return (BProgram)get(program); }

  /**
   * Set the {@code program} property.
   * @see #program
   */
  @Generated
  public void setProgram(BProgram v) { set(program, v, null); }

  //endregion Property "program"

  //region Type

  @Override
  @Generated
  public Type getType() { return TYPE; }
  @Generated
  public static final Type TYPE = Sys.loadType(BInlineJsonWriter.class);

  //endregion Type

public static BInlineJsonWriter make() {return new BInlineJsonWriter();}

  @Override
  public void process(final JSONWriter jsonWriter, boolean jsonKeysValid) {
      this.jsonWriter = jsonWriter;
      this.jsonKeysValid = jsonKeysValid;

      try {
          Action action = getProgram().getAction("override");
          PrefixLogUtil.logWithPrefix(BJsonSchemaService.log, Level.FINE, "Processing " + getProgram().getSlotPath(), this);
          final BObject result = getProgram().invoke(action, this);
          PrefixLogUtil.logWithPrefix(BJsonSchemaService.log, Level.FINE, getName() + " program returned " + result, this);
      } catch (JSONException je) {
          PrefixLogUtil.logWithPrefix(BJsonSchemaService.log, Level.WARNING, getSchema().getName() + " received Terminal Exception running Program Override " + getName(), je, this);
          throw je; // JSON errors are passed on
      } catch (Exception e) {
          PrefixLogUtil.logWithPrefix(BJsonSchemaService.log, Level.WARNING, getSchema().getName() + " attempting to use Json Program Override" + getName(), e, this);
          // other failures are logged and swallowed
      }
  }
}
