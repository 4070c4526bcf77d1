package com.norderio.jsonToolkit.inbound.routing;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Use key of json message to set the value of message into the matching slot.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "key",
    type = "baja:String",
    defaultValue = "messageType"
  ),
  @NiagaraProperty(
    name = "resendWithBlank",
    type = "boolean",
    defaultValue = "false"
  )
})
public class BJsonMessageRouter
  extends BJsonRouter
{

////////////////////////////////////////////////////////////////
// Property "key"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code key} property.
   *
   * @see com.norderio.jsonToolkit.inbound.routing.BJsonMessageRouter#getKey
   * @see com.norderio.jsonToolkit.inbound.routing.BJsonMessageRouter#setKey
   */
  public static final Property key = newProperty(0, "messageType", null);

  /**
   * Get the {@code key} property.
   *
   * @see com.norderio.jsonToolkit.inbound.routing.BJsonMessageRouter#key
   */
  public String getKey() { return getString(key); }

  /**
   * Set the {@code key} property.
   *
   * @see com.norderio.jsonToolkit.inbound.routing.BJsonMessageRouter#key
   */
  public void setKey(String v) { setString(key, v, null); }

////////////////////////////////////////////////////////////////
// Property "resendWithBlank"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code resendWithBlank} property.
   *
   * @see com.norderio.jsonToolkit.inbound.routing.BJsonMessageRouter#getResendWithBlank
   * @see com.norderio.jsonToolkit.inbound.routing.BJsonMessageRouter#setResendWithBlank
   */
  public static final Property resendWithBlank = newProperty(0, false, null);

  /**
   * Get the {@code resendWithBlank} property.
   *
   * @see com.norderio.jsonToolkit.inbound.routing.BJsonMessageRouter#resendWithBlank
   */
  public boolean getResendWithBlank() { return getBoolean(resendWithBlank); }

  /**
   * Set the {@code resendWithBlank} property.
   *
   * @see com.norderio.jsonToolkit.inbound.routing.BJsonMessageRouter#resendWithBlank
   */
  public void setResendWithBlank(boolean v) { setBoolean(resendWithBlank, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJsonMessageRouter.class);

  // Writes the whole message into the slot named by the value of the configured key. With the
  // default key, {"messageType":"alarm"} lands in slot "alarm".
  @Override
  protected void routeValue(BString message, Context cx) throws RoutingFailedException
  {
    Object value = lookupKey(message.toString(), LOG, false, getKey());

    if(value == null)
    {
      throw new RoutingFailedException(message.toString(), String.format("Unable to find message key: [%s]", getKey()), null);
    }
    // The value is escaped so text that is not a legal slot name still maps to a slot.
    String msgType = SlotPath.escape(value.toString());

    try
    {
      // When the same message already sits in the slot, the slot is blanked first. The repeat then
      // arrives as a change and not as an identical value.
      if(getResendWithBlank() && message.equals(get(msgType)))
      {
        setNewValueOnSlot(message.toString(), msgType, BString.DEFAULT);
      }
      setNewValueOnSlot(message.toString(), msgType, message);
    }
    catch(Exception e)
    {
      throw new RoutingFailedException(message.toString(), String.format("Problem parsing messageType [%s]: %s", msgType, e.getMessage()), e);
    }
    
  }


  // A change to key changes which slot every message goes to.
  @Override
  protected Property[] getRerunTriggers()
  {
    return new Property[] { key };
  }
}
