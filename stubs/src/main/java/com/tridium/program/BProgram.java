// Stand-in for the host framework's com.tridium.program.BProgram: only the members this project calls.
package com.tridium.program;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A component that runs user code through its actions. In this stand-in the user code is a subclass that declares
 * the actions (e.g. {@code override}) with their {@code doXxx} methods; callers find them with getAction(name).
 */
public class BProgram extends BComponent
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BProgram.class);
}
