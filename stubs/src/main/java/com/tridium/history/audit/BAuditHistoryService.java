// Stand-in for the host framework's com.tridium.history.audit.BAuditHistoryService: only the members this project calls.
package com.tridium.history.audit;

import javax.baja.sys.BAbstractService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The service that records audit events into a history (named only: no member is called). */
public class BAuditHistoryService extends BAbstractService
{
  public static final Type TYPE = Sys.loadType(BAuditHistoryService.class);
  public Type getType() { return TYPE; }
}
