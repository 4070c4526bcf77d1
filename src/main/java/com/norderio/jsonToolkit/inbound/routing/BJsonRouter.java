package com.norderio.jsonToolkit.inbound.routing;

import com.norderio.jsonToolkit.inbound.BJsonInbound;
import com.norderio.jsonToolkit.inbound.routing.slot.BAddSlotDetail;
import com.norderio.jsonToolkit.inbound.routing.slot.DynamicSlotUtil;

import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.NoSuchSlotException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This is the base class for extracting data from a json string
 * Be sure to override routeValue when building new implementation
 */
@NiagaraType
@NiagaraProperty(
  name = "learnMode",
  type = "boolean",
  defaultValue = "false"
)
@NiagaraAction(
  name = "addSlot",
  parameterType = "jsonToolkit:AddSlotDetail",
  defaultValue = "new BAddSlotDetail()"
)
public abstract class BJsonRouter extends BJsonInbound implements DynamicSlotUtil
{

////////////////////////////////////////////////////////////////
// Property "learnMode"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code learnMode} property.
   *
   * @see com.norderio.jsonToolkit.inbound.routing.BJsonRouter#getLearnMode
   * @see com.norderio.jsonToolkit.inbound.routing.BJsonRouter#setLearnMode
   */
  public static final Property learnMode = newProperty(0, false, null);

  /**
   * Get the {@code learnMode} property.
   *
   * @see com.norderio.jsonToolkit.inbound.routing.BJsonRouter#learnMode
   */
  public boolean getLearnMode() { return getBoolean(learnMode); }

  /**
   * Set the {@code learnMode} property.
   *
   * @see com.norderio.jsonToolkit.inbound.routing.BJsonRouter#learnMode
   */
  public void setLearnMode(boolean v) { setBoolean(learnMode, v, null); }

////////////////////////////////////////////////////////////////
// Action "addSlot"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code addSlot} action.
   *
   * @see com.norderio.jsonToolkit.inbound.routing.BJsonRouter#addSlot(BAddSlotDetail parameter)
   */
  public static final Action addSlot = newAction(0, new BAddSlotDetail(), null);

  /**
   * Invoke the {@code addSlot} action.
   *
   * @see com.norderio.jsonToolkit.inbound.routing.BJsonRouter#addSlot
   */
  public void addSlot(BAddSlotDetail parameter) { invoke(addSlot, parameter, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJsonRouter.class);
  
  /**
   * On start, every dynamic property returns to its default, so values held from before the start
   * are not shown as current.
   */
  @Override
  public void started()
  {
    resetDynamicProperties(this);
  }

  @Override
  public void added(Property property, Context context)
  {
    // New dynamic string, boolean and numeric slots get read-only and summary flags before the
    // base class sees the addition.
    readOnlySummaryOnAdd(this, property);
    super.added(property, context);
  }
  
  
  /**
   * The slot name is escaped, and the starting value depends on the chosen slot type.
   */
  public void doAddSlot(BAddSlotDetail detail)
  {
    if(LOG.isLoggable(Level.FINE)) LOG.fine("Adding " + detail.getSlotName() + ' ' + detail.getSlotType());
    add(SlotPath.escape(detail.getSlotName()), detail.getSlotDefaultValue());
  }

  /**
   * Writes to an existing slot. An unknown slot fails the message unless learn mode is on, in
   * which case the slot is created with this value.
   */
  public void setNewValueOnSlot(String message, String slotName, BValue value) throws RoutingFailedException
  {
    try
    {
      set(slotName, value);
    }
    catch(NoSuchSlotException nsse)
    {
      if (!getLearnMode())
      {
        //we don't know this key. Throw
        throw new RoutingFailedException(message, "Could not find property " + slotName, nsse);
      }
      // A failed creation fails the message, as an unknown key does outside learn mode.
      try
      {
        // learnt slots are read only and summary
        add(slotName, value, 9);
      }
      catch (Exception e)
      {
        throw new RoutingFailedException(message, "Could not create learnt slot " + slotName, e);
      }
    }
  }
  


  /**
   * The outputs of a router are its dynamic (added or learnt) slots.
   */
  @Override
  protected List<Property> implOutputsToClear()
  {
    return Arrays.asList(getDynamicPropertiesArray());
  }
}
