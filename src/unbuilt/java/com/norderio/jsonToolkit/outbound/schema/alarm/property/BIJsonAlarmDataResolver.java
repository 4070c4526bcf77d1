package com.norderio.jsonToolkit.outbound.schema.alarm.property;

import com.norderio.jsonToolkit.util.Log;

import java.util.logging.Logger;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Nodes that implement this scan an alarm record and resolve a value coming from the record.
 * The resolved value is then put into the Json output or have a property which has been mapped.
 *
 */
@NiagaraType
public interface BIJsonAlarmDataResolver extends BInterface
{
  /**
   * The recipient checks schema components against this type to decide which ones resolve alarm
   * values.
   */
  Type TYPE = Sys.loadType(BIJsonAlarmDataResolver.class);

  /**
   * Access an alarm record and resolve a value.
   * @param r the source alarm record
   */
  void resolve(BAlarmRecord r);

  /**
   * Shared logger for the recipient and all alarm resolvers.
   */
  Logger log = Log.child("alarm");
}
