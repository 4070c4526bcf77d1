package com.norderio.jsonToolkit.inbound.handler;

import com.norderio.jsonToolkit.inbound.BJsonInbound;

import java.util.Collections;
import java.util.List;
import java.util.logging.Level;

import javax.baja.nre.annotations.Generated;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

/**
 * Type for all active inbound JSON handlers such as {@link BAlarmUuidAckHandler}
 */
@NiagaraType
@NiagaraTopic(name = "result", eventType = "BString", flags = 8)
public abstract class BJsonHandler extends BJsonInbound {

  @Generated
  public static final Topic result = newTopic(8, null);

  @Generated
  public void fireResult(BString event) { fire(result, event, null); }

  @Override
  @Generated
  public Type getType() { return TYPE; }

  @Generated
  public static final Type TYPE = Sys.loadType(BJsonHandler.class);

  @Override
  protected List<Property> implOutputsToClear() {
    return Collections.emptyList();
  }

  protected void result(String result, Exception e) {
    fireResult(BString.make(result));

    if (e == null) {
      LOG.fine(result);
    } else {
      LOG.log(Level.WARNING, result, e);
    }
  }
}
