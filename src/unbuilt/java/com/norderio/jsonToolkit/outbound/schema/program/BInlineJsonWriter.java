package com.norderio.jsonToolkit.outbound.schema.program;

import com.tridium.json.JSONException;
import com.tridium.json.JSONWriter;
import com.tridium.program.BProgram;
import com.norderio.jsonToolkit.util.Log;

import java.util.logging.Level;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * <p>The Inline Json Writer
 */
@NiagaraType
@NiagaraProperty(
  name = "program",
  type = "baja:Program",
  defaultValue = "new BProgram()"
)
public class BInlineJsonWriter
  extends BAbstractInlineJsonWriter
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////
  
  //region Property "program"
  
  /**
   * Slot for the {@code program} property.
   * @see #getProgram
   * @see #setProgram
   */
  public static final Property program = newProperty(0, new BProgram(), null);
  
  /**
   * Get the {@code program} property.
   * @see #program
   */
  public BProgram getProgram() { return (BProgram)get(program); }
  
  /**
   * Set the {@code program} property.
   * @see #program
   */
  public void setProgram(BProgram v) { set(program, v, null); }
  
  //endregion Property "program"

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInlineJsonWriter.class);
  
////////////////////////////////////////////////////////////////
// Creator
////////////////////////////////////////////////////////////////

  public static BInlineJsonWriter make()
  {
    return new BInlineJsonWriter();
  }
  
////////////////////////////////////////////////////////////////
// Support
///////////////////////////////////////////////////////////////

  /**
   * Invokes the program's override action with this writer.
   * JSON exceptions are logged and rethrown, other exceptions are logged only.
   */
  @Override
  public void process(final JSONWriter jsonWriter, final boolean jsonKeysValid)
  {
    // The writer and key flag are stored before the program runs, because the program receives
    // this object rather than the writer.
    this.jsonWriter = jsonWriter;
    this.jsonKeysValid = jsonKeysValid;
    try {
      // The program must define an action named "override".
      final Action overrideAction = getProgram().getAction("override");
      if(Log.log.isLoggable(Level.FINE)) {
        Log.log.fine("Processing " + getProgram().getSlotPath());
      }
      // The returned value is only logged. Output comes from what the program writes through this
      // object.
      BObject result = getProgram().invoke(overrideAction, this);
      if(Log.log.isLoggable(Level.FINE)) {
        Log.log.fine(getName() + " program returned " + result);
      }
    } catch (JSONException je) {
      Log.log.log(Level.WARNING,
        getSchema().getName() + " received Terminal Exception running Program Override " + getName(),
        je);
      throw je;
    } catch (Exception e) {
      Log.log.log(Level.WARNING,
        getSchema().getName() + " attempting to use Json Program Override" + getName(),
        e);
    }
  }
  
}
