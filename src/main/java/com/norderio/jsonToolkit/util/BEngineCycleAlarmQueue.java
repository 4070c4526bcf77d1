/*
 * Narrows the engine-cycle message queue to alarm records, so each record handed in is fired on
 * the out topic from the station's timer, in arrival order.
 */
package com.norderio.jsonToolkit.util;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A message queue of alarm records.
 */
@NiagaraType
public class BEngineCycleAlarmQueue extends BEngineCycleMessageQueue
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEngineCycleAlarmQueue.class);

  public void enqueue(BAlarmRecord record)
  {
    enqueueMessage(record);
  }
}
