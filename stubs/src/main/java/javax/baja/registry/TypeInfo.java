// Stand-in for the host framework's javax.baja.registry.TypeInfo: only the members this project calls.
package javax.baja.registry;

import javax.baja.sys.Type;

public interface TypeInfo
{
  String getTypeName();
  Type getType();
}
