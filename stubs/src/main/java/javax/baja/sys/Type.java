// Stand-in for the host framework's javax.baja.sys.Type: only the members this project calls.
package javax.baja.sys;

import javax.baja.registry.TypeInfo;
import javax.baja.util.BTypeSpec;

public interface Type
{
  String getTypeName();
  BModule getModule();
  BTypeSpec getTypeSpec();
  boolean is(Type t);
  TypeInfo getTypeInfo();
  String getDisplayName(Context cx);
  Class<?> getTypeClass();
  BObject getInstance();
}
