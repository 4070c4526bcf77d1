// Stand-in for the host framework's javax.baja.sys.IPropertyValidator: only the members this project calls.
package javax.baja.sys;

@FunctionalInterface
public interface IPropertyValidator
{
  void validate(Validatable v, Context cx);
}
