/*
 * Takes a JSON message, reads its top-level key/value pairs and writes each value onto the dynamic
 * slot named by the escaped key. In learn mode, setNewValueOnSlot creates the slot when it is
 * missing. Dynamic string, number and boolean slots whose key was absent or null in the message
 * are reset to their defaults when defaultMissing is true. A value that cannot be converted aborts
 * the rest of the message.
 */
package com.norderio.jsonToolkit.inbound.routing;

import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaUtil;
import com.norderio.jsonToolkit.outbound.schema.support.UnsupportedConversionTypeException;
import com.norderio.jsonToolkit.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BNumber;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *Ingest json as String and process slots for value parsing and Types
 *
 */
@NiagaraType
@NiagaraProperty(
  name = "defaultMissing",
  type = "boolean",
  defaultValue = "true"
)
public class BJsonDemuxRouter extends BJsonRouter
{

////////////////////////////////////////////////////////////////
// Property "defaultMissing"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code defaultMissing} property.
   *
   * @see com.norderio.jsonToolkit.inbound.routing.BJsonDemuxRouter#getDefaultMissing
   * @see com.norderio.jsonToolkit.inbound.routing.BJsonDemuxRouter#setDefaultMissing
   */
  public static final Property defaultMissing = newProperty(0, true, null);

  /**
   * Get the {@code defaultMissing} property.
   *
   * @see com.norderio.jsonToolkit.inbound.routing.BJsonDemuxRouter#defaultMissing
   */
  public boolean getDefaultMissing() { return getBoolean(defaultMissing); }

  /**
   * Set the {@code defaultMissing} property.
   *
   * @see com.norderio.jsonToolkit.inbound.routing.BJsonDemuxRouter#defaultMissing
   */
  public void setDefaultMissing(boolean v) { setBoolean(defaultMissing, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJsonDemuxRouter.class);

  @Override
  protected void routeValue(final BString message, Context cx) throws RoutingFailedException
  {
    final String in = message.toString();
    if(log.isLoggable(Level.FINE)) log.fine(getName() + " routing message " + loggableJson(message.toString()));
    
    // A stopped or disabled router drops the message silently, without an exception.
    if(!isRunning() || !getEnabled())
    {
      return;
    }
  
    // Rejects very short input. For example "{}" (2 characters) and "[1]" (3) fail here, while
    // {"a":1} (7) passes.
    if(in.length() <= 3)
    {
      throw new RoutingFailedException(in, getName() + " Message to short to demux");
    }

    if(getSlotCount() == getFrozenPropertiesArray().length)
    {
      throw new RoutingFailedException(in, getName() + " demux requires slots adding to extract data!");
    }

    // knownKeys collects the names of dynamic string, number and boolean slots. Each key written
    // below is removed, so what remains is the set of slots the message did not supply.
    final Property[] props = getDynamicPropertiesArray();
    final List<String> knownKeys = new ArrayList<>(props.length);
    Arrays.stream(props).forEach(prop -> {
      if(prop.getType().is(BString.TYPE)
        || prop.getType().is(BNumber.TYPE)
        || prop.getType().is(BBoolean.TYPE)
      )
      {
        knownKeys.add(prop.getName());
      }
    });

    // With no such slots and learn mode off, no key could be routed.
    if(knownKeys.size() < 1 && !getLearnMode())
    {
      throw new RoutingFailedException(in, "No Keys found in input");
    }

    final Map<String, Object> values = lookupKeyValues(in);
    
    for(Map.Entry<String, Object> value : values.entrySet())
    {
      final String jsonKey = value.getKey();
      Object jsonValue = value.getValue();
      // A null value leaves its slot untouched and still listed in knownKeys, so it can be reset
      // below.
      if(jsonValue == null || jsonValue == JSONObject.NULL)
      {
        log.warning("Demux is unable to determine type for key with null value : " + jsonKey);
        continue;
      }
      if(log.isLoggable(Level.FINE)) log.fine("Parsing " + jsonKey + " : " + jsonValue);

      try
      {
        // Nested objects and arrays are turned into their JSON text before conversion.
        if(jsonValue instanceof JSONObject || jsonValue instanceof JSONArray) jsonValue = jsonValue.toString();
        final BValue bValue = JsonSchemaUtil.toBValue(jsonValue);
        final Property property = getProperty(SlotPath.escape(jsonKey));
  
        // Outside learn mode, a key with no matching property is ignored rather than failing the
        // message.
        if(!getLearnMode() && property == null)
        {
          continue;
        }
        
        setNewValueOnSlot(message.toString(), SlotPath.escape(jsonKey), bValue);
  
        // The removal uses the escaped key because knownKeys holds slot names, which are already
        // escaped.
        knownKeys.remove(SlotPath.escape(jsonKey)); // set/create this property so don't need to reset
        
      }
      catch(UnsupportedConversionTypeException unsup)
      {
        // Slots set before the failing key keep their new values, and the reset of missing keys
        // does not run.
        throw new RoutingFailedException(in, "Could not convert to BValue k:" + jsonKey + " v:" + jsonValue, unsup);
      }
    }

    // Each slot left in knownKeys goes back to its property default, for example 0 for a numeric
    // slot added through addSlot.
    if(!knownKeys.isEmpty() && getDefaultMissing())
    {
      knownKeys.forEach(knownKey ->
        {
          Property knownProperty = getProperty(knownKey);
          resetDynamicProperty(this, knownProperty);
        }
      );
    }
  }
  
  /**
   * Messages go to a child logger named after this type, separate from the router's inherited LOG.
   */
  private static final Logger log = Log.child(TYPE.getTypeName());
  
}
