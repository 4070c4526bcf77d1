// Stand-in for the host framework's javax.baja.registry.TypeInfo: only the members this project calls.
package javax.baja.registry;

import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

public interface TypeInfo
{
  String getTypeName();
  String getModuleName();
  BTypeSpec getTypeSpec();
  Type getType();
}
