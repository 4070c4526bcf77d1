// Stand-in for the host framework's javax.baja.security.BPermissions: only the members this project calls.
package javax.baja.security;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;

/**
 * A set of rights: read, write, invoke at operator and admin level, encoded as the letters
 * "rwi" (operator) and "RWI" (admin). An admin right implies the operator right of the same kind.
 */
public final class BPermissions extends BSimple
{
  static final int OPERATOR_READ = 1, OPERATOR_WRITE = 2, OPERATOR_INVOKE = 4, ADMIN_READ = 8, ADMIN_WRITE = 16, ADMIN_INVOKE = 32;
  private static final String LETTERS = "rwiRWI";

  public static final BPermissions DEFAULT = new BPermissions(0);
  public static final BPermissions adminWrite = make(ADMIN_WRITE);
  public static final BPermissions operatorRead = make(OPERATOR_READ);
  public static final BPermissions all = make(63);

  public static BPermissions make(int mask)
  {
    mask &= 63;
    mask |= mask >> 3;
    return mask == 0 ? DEFAULT : new BPermissions(mask);
  }

  private BPermissions(int mask) { this.mask = mask; }

  public boolean hasOperatorRead() { return (mask & OPERATOR_READ) != 0; }
  public boolean hasOperatorWrite() { return (mask & OPERATOR_WRITE) != 0; }
  public boolean hasOperatorInvoke() { return (mask & OPERATOR_INVOKE) != 0; }

  /** True when every right of p is in this set. */
  public boolean includes(BPermissions p) { return (mask & p.mask) == p.mask; }

  public String encodeToString()
  {
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < 6; i++) if ((mask & (1 << i)) != 0) b.append(LETTERS.charAt(i));
    return b.toString();
  }

  public BObject decodeFromString(String s)
  {
    int m = 0;
    for (char c : s.toCharArray())
    {
      int i = LETTERS.indexOf(c);
      if (i < 0) throw new IllegalArgumentException("Invalid permissions: " + s);
      m |= 1 << i;
    }
    return make(m);
  }

  private final int mask;
}
