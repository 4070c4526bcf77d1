// Stand-in for the host framework's javax.baja.sys.Slot: only the members this project calls.
package javax.baja.sys;

public interface Slot
{
  String getName();
  BFacets getFacets();
  boolean isFrozen();
  default boolean isDynamic() { return !isFrozen(); }
  default boolean isProperty() { return this instanceof Property; }
}
