package com.norderio.jsonToolkit.outbound.schema.program;

import com.tridium.program.BProgram;
import com.norderio.jsonToolkit.outbound.schema.config.folder.BJsonSchemaConfigFolder;
import com.norderio.jsonToolkit.outbound.schema.config.folder.BJsonSchemaOverrideFolder;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.Generated;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Should call the Override program on this entity.
 */
@NiagaraType
@NiagaraAction(
  name = "override",
  flags = 2048,
  parameterType = "BValue",
  defaultValue = "new BComponent()",
  returnType = "BValue"
)
public class BTypeOverride
  extends BComponent {

  //region Action "override"

  /**
   * Slot for the {@code override} action.
   * @see #override(BValue parameter)
   */
  @Generated
  public static final Action override = newAction(2048, new BComponent(), null);

  /**
   * Invoke the {@code override} action.
   * @see #override
   */
  @Generated
  public BValue override(BValue parameter) { return invoke(override, parameter, null); }

  //endregion Action "override"

  //region Type

  @Override
  @Generated
  public Type getType() { return TYPE; }
  @Generated
  public static final Type TYPE = Sys.loadType(BTypeOverride.class);

  //endregion Type

  /**
   * The entry point to call for override programs on a BType. Calls
   * {@link #overrideValueEncoding(BValue)} which is intended to be
   * overridden if necessary.
   *
   * @return Returns the result of the override flow.
   */
  public final BValue doOverride(final BValue value) {
    return overrideValueEncoding(value);
  }

  /**
   * This is the entrypoint for Override Programs. It can be safely over-ridden
   * if necessary in order to implement default encoding behaviour for
   * other encoding types (like BInteger or BBoolean).
   *
   * @return Returns the result of the override flow.
   */
  public BValue overrideValueEncoding(BValue value) {
    return considerPrograms(value);
  }

  /**
   * Runs the first Program child of this component, if any, and returns
   * its result, or the given value if none is found or it fails.
   */
  protected BValue considerPrograms(BValue value) {
    final BProgram[] overridePrograms = getChildren(BProgram.class);
    if (overridePrograms.length > 0) {
      final BProgram program = overridePrograms[0];
      if (log.isLoggable(Level.FINER)) {
        log.finer("Found override program " + program.getName());
      }
      try {
        final Action action = program.getAction("override");
        final BValue result = program.invoke(action, value);
        if (result != value) {
          if (log.isLoggable(Level.FINE)) {
            log.fine(program.getName() + " replaced " + value + " with " + result);
          }
          value = result;
        } else {
          if (log.isLoggable(Level.FINER)) {
            log.finer("Value not replaced " + result);
          }
        }
      } catch (Exception e) {
        log.log(Level.WARNING, ((BJsonSchemaConfigFolder) getParent().getParent()).getSchema().getName() +
          " attempting to user Override Program " + program, e);
      }
    } else {
      if (log.isLoggable(Level.FINE)) {
        log.fine(getName() + " missing override Program");
      }
    }
    return value;
  }

  @Override
  public BIcon getIcon() {
    return BIcon.std("moveDown.png");
  }

  private static final Logger log = BJsonSchemaOverrideFolder.ovLog; // logger shared with the override folder
}
