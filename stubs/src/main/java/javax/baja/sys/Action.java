// Stand-in for the host framework's javax.baja.sys.Action: only the members this project calls.
package javax.baja.sys;

public interface Action extends Slot
{
  BValue getParameterDefault();
}
