// Stand-in for the host framework's javax.baja.webchart.ux.BWebChartJsBuild: only the members this project calls.
package javax.baja.webchart.ux;

import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;

/** The host's web chart JavaScript build (the project's chart build depends on it). */
public final class BWebChartJsBuild extends BJsBuild
{
  public static final BWebChartJsBuild INSTANCE = new BWebChartJsBuild();

  private BWebChartJsBuild() { super("webChart", new BOrd[0], null); }

  public static final Type TYPE = Sys.loadType(BWebChartJsBuild.class);
  public Type getType() { return TYPE; }
}
