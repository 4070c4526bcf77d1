// Stand-in for the host framework's javax.baja.sys.BAbstractService: only the members this project calls.
package javax.baja.sys;

import javax.baja.status.BStatus;

// A component found by Sys.getService(Type) through getServiceTypes(); kept under the station's Services.
public abstract class BAbstractService extends BComponent
{
  public static final Property status = newProperty(Flags.READONLY | Flags.TRANSIENT, BStatus.ok, null);
  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }

  public static final Property faultCause = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public String getFaultCause() { return getString(faultCause); }
  public void setFaultCause(String v) { setString(faultCause, v, null); }

  public static final Type TYPE = Sys.loadType(BAbstractService.class);

  public Type[] getServiceTypes() { return new Type[] { getType() }; }
}
