// Stand-in for the host framework's com.tridium.workbench.propsheet.BPropertyEntry: only the members this project calls.
package com.tridium.workbench.propsheet;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/** A row of a property sheet: holds the field editor (as a child) for a property of its target. */
public class BPropertyEntry extends BWidget
{
  /** Test hook: the property sheet makes the entries. */
  public BPropertyEntry(BObject target) { this.target = target; }

  public BObject getTarget() { return target; }

  private final BObject target;

  public static final Type TYPE = Sys.loadType(BPropertyEntry.class);
  public Type getType() { return TYPE; }
}
