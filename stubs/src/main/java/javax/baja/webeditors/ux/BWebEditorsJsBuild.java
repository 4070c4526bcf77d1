// Stand-in for the host framework's javax.baja.webeditors.ux.BWebEditorsJsBuild: only the members this project calls.
package javax.baja.webeditors.ux;

import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;

/** The host's web editors JavaScript build (the project's chart build depends on it). */
public final class BWebEditorsJsBuild extends BJsBuild
{
  public static final BWebEditorsJsBuild INSTANCE = new BWebEditorsJsBuild();

  private BWebEditorsJsBuild() { super("webEditors", new BOrd[0], null); }

  public static final Type TYPE = Sys.loadType(BWebEditorsJsBuild.class);
  public Type getType() { return TYPE; }
}
