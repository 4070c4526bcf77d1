// Stand-in for the host framework's javax.baja.sys.Property: only the members this project calls.
package javax.baja.sys;

public interface Property extends Slot
{
  BValue getDefaultValue();
  Type getType();
}
