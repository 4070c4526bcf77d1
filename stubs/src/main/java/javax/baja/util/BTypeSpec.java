// Stand-in for the host framework's javax.baja.util.BTypeSpec: only the members this project calls.
package javax.baja.util;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

// "module:TypeName".
public final class BTypeSpec extends BSimple
{
  public static final BTypeSpec NULL = new BTypeSpec("", "");
  public static final BTypeSpec DEFAULT = NULL;
  public static final Type TYPE = Sys.loadType(BTypeSpec.class);
  public Type getType() { return TYPE; }

  private final String module, name;
  private BTypeSpec(String module, String name) { this.module = module; this.name = name; }

  public static BTypeSpec make(String module, String name) { return new BTypeSpec(module, name); }
  public static BTypeSpec make(String spec)
  {
    if (spec == null || spec.isEmpty()) return NULL;
    int i = spec.indexOf(':');
    if (i < 0) throw new IllegalArgumentException("Invalid type spec: " + spec);
    return new BTypeSpec(spec.substring(0, i), spec.substring(i + 1));
  }

  public String getTypeName() { return name; }
  public boolean isNull() { return module.isEmpty(); }
  public Type getResolvedType() { return Sys.getType(toString()); }
  public BObject getInstance() { return getResolvedType().getInstance(); }

  public String encodeToString() { return isNull() ? "" : module + ":" + name; }
  public BObject decodeFromString(String s) { return make(s); }
  public boolean equals(Object o) { return o instanceof BTypeSpec && o.toString().equals(toString()); }
  public int hashCode() { return toString().hashCode(); }
  public String toString() { return encodeToString(); }
}
