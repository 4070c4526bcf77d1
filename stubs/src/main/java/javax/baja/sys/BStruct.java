// Stand-in for the host framework's javax.baja.sys.BStruct: only the members this project calls.
package javax.baja.sys;

public class BStruct extends BComplex
{
  public static final Type TYPE = Sys.loadType(BStruct.class);
}
