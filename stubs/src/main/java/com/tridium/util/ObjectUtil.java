// Stand-in for the host framework's com.tridium.util.ObjectUtil: only the members this project calls.
package com.tridium.util;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;

public final class ObjectUtil
{
  private ObjectUtil() { }

  /** An ord of the component's spy page in its station: {@code station:|spy:<slot path>}. */
  public static BOrd toSpyRemote(BComponent c) { return BOrd.make("station:|spy:" + c.getSlotPath().getBody()); }
}
