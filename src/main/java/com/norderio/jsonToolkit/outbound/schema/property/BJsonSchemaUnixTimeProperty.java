package com.norderio.jsonToolkit.outbound.schema.property;

import javax.baja.nre.annotations.Generated;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BJsonSchemaUnixTimeProperty is a {@link BJsonSchemaProperty} that represents a Unix timestamp.
 * It is used to fetch the current system time as a Unix timestamp in milliseconds.
 *
 */
@NiagaraType
public class BJsonSchemaUnixTimeProperty extends BJsonSchemaProperty<Long> {

  @Override
  @Generated
  public Type getType() {
    return TYPE;
  }

  @Generated
  public static final Type TYPE = Sys.loadType(BJsonSchemaUnixTimeProperty.class);

  /**
   * Fetches the current system time as a Unix timestamp in milliseconds.
   *
   * @return The current Unix timestamp in milliseconds as a {@link Long} value.
   */
  @Override
  public Long getJsonValue() {
    return System.currentTimeMillis();
  }

  /**
   *
   * @return An icon representing a clock.
   */
  @Override
  public BIcon getIcon() {
    return BIcon.std("clock.png");
  }
}
