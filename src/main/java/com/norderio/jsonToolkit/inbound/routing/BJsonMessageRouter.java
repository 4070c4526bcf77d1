package com.norderio.jsonToolkit.inbound.routing;

import com.tridium.json.JSONObject;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaUtil;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.Generated;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Uses a message type property from an incoming JSON payload to assign the payload
 * to a target property / slot matching that message type.  If that property doesn't
 * exist, it will be added dynamically.
 *
 */
@NiagaraType
@NiagaraProperties(
  {
    @NiagaraProperty(
      name = "key",
      type = "String",
      defaultValue = "messageType"
    ),
    @NiagaraProperty(
      name = "resendWithBlank",
      type = "boolean",
      defaultValue = "false"
    )
  }
)
public class BJsonMessageRouter
  extends BJsonRouter
{
  /*- Property & Topic definitions -*/
  /**
   * Slot-for {@link #getKey() key}.
   * The identified key name which is searched at the top level of the
   * incoming JSON payload.
   */
  @Generated
  public static final Property key = newProperty(
    0,
    "messageType",
    null
  );

  //region Property "key"

  /**
   * Get the {@code key} property.
   * The identified key name which is searched at the top level of the
   * incoming JSON payload.
   *
   * @see #key
   */
  @Generated
  public String getKey() { return getString(key); }

  /**
   * Set the {@code key} property.
   * The identified key name which is searched at the top level of the
   * incoming JSON payload.
   *
   * @see #key
   */
  @Generated
  public void setKey(String v) { setString(key, v, null); }

  //endregion Property "key"

  /**
   * Slot-for {@link #getResendWithBlank() resendWithBlank}.
   * When true and the target slot already holds the same message, the slot is
   * first set blank before the message is set again.
   */
  @Generated
  public static final Property resendWithBlank = newProperty(
    0,
    false,
    null
  );

  //region Property "resendWithBlank"

  /**
   * Get the {@code resendWithBlank} property.
   * When true and the target slot already holds the same message, the slot is
   * first set blank before the message is set again.
   *
   * @see #resendWithBlank
   */
  @Generated
  public boolean getResendWithBlank() { return getBoolean(resendWithBlank); }

  /**
   * Set the {@code resendWithBlank} property.
   * When true and the target slot already holds the same message, the slot is
   * first set blank before the message is set again.
   *
   * @see #resendWithBlank
   */
  @Generated
  public void setResendWithBlank(boolean v) { setBoolean(resendWithBlank, v, null); }

  //endregion Property "resendWithBlank"

  //endregion Properties

  //region Type

  @Override
  @Generated
  public Type getType() { return TYPE; }
  
  @Generated
  public static final Type TYPE = Sys.loadType(BJsonMessageRouter.class);

  //endregion Type

  /*- Constructor -*/
  public BJsonMessageRouter() { super(); }

  @Override
  protected void routeValue(BString message, Context cx)
    throws RoutingFailedException
  {
    Object value = lookupKey(message.toString(), LOG, false, getKey());

    if(value == null) {
      throw new RoutingFailedException(message.toString(), String.format(
        "Unable to find message key: [%s]", getKey()), null);
    }

    if(value.equals(JSONObject.NULL)) {
      throw new RoutingFailedException(message.toString(), String.format(
        "JSON null found for message key: [%s]", getKey()), null);
    }
    String msgType = SlotPath.escape(value.toString());

    try {
      Property property = getProperty(msgType);
      boolean statusValue = property != null && property.getType().is(BStatusValue.TYPE);
      BValue valueToSet = statusValue ? JsonSchemaUtil.toStatusValue(message) : message;
      if (getResendWithBlank() && valueToSet.equivalent(get(msgType))) {
        BValue blank = statusValue ? JsonSchemaUtil.toStatusValue(BString.DEFAULT) : BString.DEFAULT;
        setNewValueOnSlot(message.toString(), msgType, blank);
      }
      setNewValueOnSlot(message.toString(), msgType, valueToSet);
    } catch(Exception e) {
      throw new RoutingFailedException(message.toString(), String.format(
        "Problem parsing messageType [%s]: %s", msgType, e.getMessage()), e);
    }
  }

  @Override
  protected Property[] getRerunTriggers()
  {
    return new Property[] { key };
  }
}
