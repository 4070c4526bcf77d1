/*
 * Lets a configurable component rewrite a single value through a user program. Invoking the
 * override action runs doOverride, which passes the value through overrideValueEncoding to
 * considerPrograms. considerPrograms calls the override action of the first BProgram child with
 * the value and returns what that program gives back. When there is no program child, or the
 * program throws, the original value is returned unchanged.
 */
package com.norderio.jsonToolkit.outbound.schema.program;

import com.tridium.program.BProgram;
import com.norderio.jsonToolkit.outbound.schema.config.folder.BJsonSchemaConfigFolder;
import com.norderio.jsonToolkit.outbound.schema.config.folder.BJsonSchemaOverrideFolder;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * <p>The Node Override
 */
@NiagaraType
@NiagaraAction(
  name = "override",
  parameterType = "baja:Value",
  returnType = "baja:Value",
  defaultValue = "new BComponent()",
  flags = 2048
)
public class BTypeOverride
  extends BComponent
{

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

  //region Action "override"

  /**
   * Slot for the {@code override} action.
   * @see #override(javax.baja.sys.BValue parameter)
   */
  public static final Action override = newAction(2048, new BComponent(), null);

  /**
   * Invoke the {@code override} action.
   * @see #override
   */
  public BValue override(BValue parameter) { return (BValue) invoke(override, parameter, null); }

  //endregion Action "override"

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTypeOverride.class);

////////////////////////////////////////////////////////////////
// Support
////////////////////////////////////////////////////////////////
  
  public final BValue doOverride(BValue value)
  {
    // Final, so subclasses change the behaviour by overriding overrideValueEncoding rather than
    // the action handler.
    return overrideValueEncoding(value);
  }

  /**
   * The value override function for type.
   * 
   * @param value the value to override.
   * @return an encoded value suitable for use in a schema or payload.
   */
  public BValue overrideValueEncoding(BValue value)
  {
    return considerPrograms(value);
  }

  /**
   * Consider programs.
   * @param value the value.
   * @return encoded value.
   */
  protected BValue considerPrograms(BValue value)
  {
    // Only the first BProgram child is used; any further programs are ignored.
    BProgram[] overridePrograms = getChildren(BProgram.class);
    if(overridePrograms.length > 0) {
      final BProgram program = overridePrograms[0]; 
      if(log.isLoggable(Level.FINER)) {
        log.finer("Found override program " + program.getName());
      }
      try {
        final Action overrideAction = program.getAction("override");
        final BValue result = program.invoke(overrideAction, value);
        // Identity comparison: a program that returns the very object it was given counts as no
        // replacement. Any other object, even an equal one, replaces the value.
        if(result != value) {
          if(log.isLoggable(Level.FINE)) {
            log.fine(program.getName() + " replaced " + value + " with " + result);
          }
          value = result;
        } else {
          if(log.isLoggable(Level.FINER)) {
            log.finer("Value not replaced " + result);
          }
        }
      } catch (Exception e) {
        // After logging, the unmodified value falls through to the return, so a failing program
        // leaves the value as it was.
        log.log(Level.WARNING,
          ((BJsonSchemaConfigFolder) getParent()).getSchema().getName() + " attempting to user Override Program " + program,
          e);
      }
    } else {
      if(log.isLoggable(Level.FINE)) {
        log.fine(getName() + " missing override Program");
      }
    }
    return value;
  }

////////////////////////////////////////////////////////////////
// Misc
////////////////////////////////////////////////////////////////

  @Override
  public BIcon getIcon() {
    return BIcon.std("moveDown.png");
  }
  /**
   * The same Logger object as BJsonSchemaOverrideFolder, so one level setting governs messages
   * from both.
   */
  private static final Logger log = BJsonSchemaOverrideFolder.ovLog;
}
