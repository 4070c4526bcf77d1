// Stand-in for the host framework's javax.baja.sys.Slot: only the members this project calls.
package javax.baja.sys;

public interface Slot
{
  String getName();
  int getDefaultFlags();
  default int getFlags() { return getDefaultFlags(); }
  BFacets getFacets();
  boolean isFrozen();
  default boolean isDynamic() { return !isFrozen(); }
  default boolean isProperty() { return this instanceof Property; }
  default boolean isAction() { return this instanceof Action; }
  default boolean isTopic() { return this instanceof Topic; }
  default Property asProperty() { return (Property)this; }
  default Action asAction() { return (Action)this; }
  default Topic asTopic() { return (Topic)this; }
}
