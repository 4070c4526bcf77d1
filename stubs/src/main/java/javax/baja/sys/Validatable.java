// Stand-in for the host framework's javax.baja.sys.Validatable: only the members this project calls.
package javax.baja.sys;

public interface Validatable
{
  Property[] getModifiedProperties();
}
