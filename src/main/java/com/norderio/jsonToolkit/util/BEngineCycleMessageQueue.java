/*
 * Buffers messages handed in from any thread in a lock-free queue and replays them on the
 * station's timer: each enqueue, and each start, schedules at most one pending drain action, which
 * fires the out topic once per message in arrival order. The scheduled flag is the state shared
 * between callers and the drain.
 */
package com.norderio.jsonToolkit.util;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

/**
 * Takes messages from any thread and hands them on, in order, from the next cycle of the station's
 * timer: the drain action fires the out topic once per message. Messages queued before start are
 * drained once started.
 */
@NiagaraType
@NiagaraAction(name = "drain", flags = 4)
@NiagaraTopic(name = "out", flags = 4)
public class BEngineCycleMessageQueue extends BComponent
{
  public static final Action drain = newAction(4, null);
  public void drain() { invoke(drain, null, null); }

  public static final Topic out = newTopic(4, null);
  public void fireOut(BValue event) { fire(out, event, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEngineCycleMessageQueue.class);

  public void enqueueMessage(BValue message)
  {
    messages.add(message);
    scheduleDrain();
  }

  @Override
  public void started() throws Exception
  {
    super.started();
    scheduleDrain();
  }

  public void doDrain()
  {
    // Cleared before polling, so a message added during the drain schedules a new pass instead of
    // being stranded; if that pass then finds the queue empty it simply does nothing.
    scheduled.set(false);
    BValue message;
    while (isRunning() && (message = messages.poll()) != null)
    {
      fireOut(message);
    }
  }

  private void scheduleDrain()
  {
    // Only the caller that flips the flag from false to true schedules, so messages added while a
    // drain is pending ride that same drain.
    if (isRunning() && !messages.isEmpty() && scheduled.compareAndSet(false, true))
    {
      Clock.schedule(this, CYCLE, drain, null);
    }
  }

  /**
   * Delay between the first pending message and its drain: 50 milliseconds.
   */
  private static final BRelTime CYCLE = BRelTime.make(50L);
  private final Queue<BValue> messages = new ConcurrentLinkedQueue<>();
  private final AtomicBoolean scheduled = new AtomicBoolean();
}
