// Stand-in for the host framework's javax.baja.sys.Topic: only the members this project calls.
package javax.baja.sys;

public interface Topic extends Slot
{
}
