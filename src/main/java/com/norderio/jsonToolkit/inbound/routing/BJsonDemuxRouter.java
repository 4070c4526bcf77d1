package com.norderio.jsonToolkit.inbound.routing;

import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.norderio.jsonToolkit.inbound.routing.slot.BAddSlotTypeEnum;
import com.norderio.jsonToolkit.outbound.schema.support.BJsonSchemaService;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaUtil;
import com.norderio.jsonToolkit.outbound.schema.support.UnsupportedConversionTypeException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.Generated;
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
 * Interrogates an incoming JSON message for supported value types, converting simple
 * data types to the equivalent BValue and complex types to the equivalent BSimple type.
 */
@NiagaraType
@NiagaraProperty(
  name = "defaultMissing",
  type = "boolean",
  defaultValue = "true"
)
public class BJsonDemuxRouter
  extends BJsonRouter
{
  /*- Property & Topic definitions -*/
  /**
   * Slot-for {@link #getDefaultMissing() defaultMissing}.
   * When true, added slots not found in the json are reset, and status values among them
   * are given a null status.
   */
  @Generated
  public static final Property defaultMissing = newProperty(
    0,
    true,
    null
  );

  //region Property "defaultMissing"

  /**
   * Get the {@code defaultMissing} property.
   * When true, added slots not found in the json are reset, and status values among them
   * are given a null status.
   *
   * @see #defaultMissing
   */
  @Generated
  public boolean getDefaultMissing() { return getBoolean(defaultMissing); }

  /**
   * Set the {@code defaultMissing} property.
   * When true, added slots not found in the json are reset, and status values among them
   * are given a null status.
   *
   * @see #defaultMissing
   */
  @Generated
  public void setDefaultMissing(boolean v) { setBoolean(defaultMissing, v, null); }

  //endregion Property "defaultMissing"

  //endregion Properties

  //region Type

  @Override
  @Generated
  public Type getType() { return TYPE; }
  
  @Generated
  public static final Type TYPE = Sys.loadType(BJsonDemuxRouter.class);

  //endregion Type

  /*- Constructor -*/
  public BJsonDemuxRouter() { super(); }

  @Override
  protected void routeValue(BString message, Context cx)
    throws RoutingFailedException
  {
    String in = message.toString();
    if (log.isLoggable(Level.FINE)) {
      log.fine(getName() + " routing message " + loggableJson(message.toString()));
    }
    if(isRunning() && getEnabled()) {
      Property[] props = getDynamicPropertiesArray();
      List<String> knownKeys = new ArrayList<>(props.length);
      Arrays.stream(props)
              .filter(BAddSlotTypeEnum::isSupportedType)
              .forEach( prop -> knownKeys.add(prop.getName()));
      if(knownKeys.size() < 1 && !getLearnMode()) {
        throw new RoutingFailedException(in,
                getName() + " demux requires added slots to extract data when not in learn mode");
      }
      Map<String, Object> values = lookupKeyValues(in);
      for(Map.Entry<String, Object> value : values.entrySet()) {
        String jsonKey = value.getKey();
        Object jsonValue = value.getValue();
        if(log.isLoggable(Level.FINEST)) {
          log.finest("Parsing " + jsonKey + " : " + jsonValue);
        }
        boolean isNull = jsonValue == null || jsonValue == JSONObject.NULL;
        try {
          if (jsonValue instanceof JSONObject ||
                  jsonValue instanceof JSONArray) {
            jsonValue = jsonValue.toString();
          }
          Property property = getProperty(SlotPath.escape(jsonKey));
          // Keys without a slot are only handled in learn mode and when the value isn't null
          if((property != null) || (getLearnMode() && !isNull)) {
            BValue existingValueForProperty = property == null ? null : get(property);
            boolean statusValue = property != null && property.getType().is(BStatusValue.TYPE);
            if(isNull && existingValueForProperty != null && statusValue) {
              nullifyStatusValue(property);
            } else {
              BValue bValue = statusValue ?
                JsonSchemaUtil.toStatusValue(jsonValue) :
                JsonSchemaUtil.toBValue(jsonValue);
              setNewValueOnSlot(
                      message.toString(),
                      SlotPath.escape(jsonKey),
                      bValue);
            }
            knownKeys.remove(SlotPath.escape(jsonKey));
          }
        } catch(UnsupportedConversionTypeException unsup) {
          throw new RoutingFailedException(in,
                  "Could not convert to BValue k:" + jsonKey + " v:" + jsonValue,
                  unsup);
        }
      }
      if(!knownKeys.isEmpty() && getDefaultMissing()) {
        knownKeys.forEach(knownKey -> {
          final Property property = getProperty(knownKey);
          resetDynamicProperty(this, property);
          nullifyStatusValue(property);
        });
      }
    }
  }

  private void nullifyStatusValue(Property property) {
    BValue value = get(property);
    if(value instanceof BStatusValue) {
      ((BStatusValue)value.as(BStatusValue.class)).setStatusNull(true);
    }
  }

  /*- Logger -*/
  private static final Logger log = BJsonSchemaService.childLogger(BJsonDemuxRouter.TYPE.getTypeName());

}
