// Stand-in for the host framework's javax.baja.sys.BInterface: only the members this project calls.
package javax.baja.sys;

public interface BInterface
{
  Type getType();
  <T> T as(Class<T> cls);
}
