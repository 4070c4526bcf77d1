// Stand-in for the host framework's com.tridium.bql.util.BqlUtil: only the members this project calls.
package com.tridium.bql.util;

import javax.baja.sys.BObject;
import javax.baja.user.BUser;

/** Rules of the BQL stand-in (javax.baja.bql). */
public final class BqlUtil
{
  private BqlUtil() { }

  /** True for what a query never returns: users and password values. */
  @Deprecated
  public static boolean excludeFromResults(Object o)
  {
    return o instanceof BUser || (o instanceof BObject && ((BObject)o).getType().getTypeName().endsWith("Password"));
  }
}
