/*
 * Maps one alarm record field into the JSON schema. The alarm property enum lists the record's
 * frozen property names first and the alarm data field names after them. resolve reads the
 * selected ordinal to choose between a record property and an alarm facet. It stores the result in
 * a field that getJsonValue returns, so each alarm's value appears only after resolve has run.
 * make and getAlarmPropOf build an instance or enum value from a tag name.
 */
package com.norderio.jsonToolkit.outbound.schema.alarm.property;

import com.norderio.jsonToolkit.outbound.schema.property.BJsonSchemaProperty;

import java.util.logging.Level;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

/**
 * Allows mapping of an alarm property (or alarm facet) to the Json property of the schema.
 */
@NiagaraType
@NiagaraProperty(
  name = "alarmProperty",
  type = "baja:DynamicEnum",
  defaultValue = "getAlarmPropEnum()"
)
public class BJsonSchemaAlarmRecordProperty extends BJsonSchemaProperty<Object> implements BIJsonAlarmDataResolver
{

  public BDynamicEnum getAlarmProperty() { return (BDynamicEnum) get(alarmProperty); }
  public void setAlarmProperty(BDynamicEnum v) { set(alarmProperty, v, null); }
  //alarmProperty
  public static final Property alarmProperty = newProperty(0, getAlarmPropEnum(), null);

  @Override
  public Object getJsonValue(){ return resolvedValue; }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJsonSchemaAlarmRecordProperty.class);

  @Override
  public void resolve(BAlarmRecord r)
  {
    String tag = getAlarmProperty().getTag();
    try
    {
        // frozen record properties come first in the range, alarm data fields follow
        this.resolvedValue = getAlarmProperty().getOrdinal() < MAX_FROZEN_PROP_ORDINAL
                           ? r.get(tag)
                           : r.getAlarmFacet(tag);
        // A missing value is raised as a NullPointerException so that the catch below handles it,
        // the same as a failed lookup, and leaves an empty string as the value.
        if(resolvedValue == null){ throw new NullPointerException("Null value for Alarm Property " + tag); }
        if(log.isLoggable(Level.FINE)) log.fine("Resolved value [" + tag + "] from alarm record: " + resolvedValue);
        // These two fields are treated as BFormat patterns and formatted against the same record,
        // so expressions inside them become record values.
        if(tag.equals("msgText") || tag.equals("instructions")){
            String s = resolvedValue.toString();
            BFormat res = BFormat.make(s);
            resolvedValue = res.format(r, Context.NULL);
            if(log.isLoggable(Level.FINE)) log.fine("Formatted "+tag+" value as: "+resolvedValue);
        }
    }
    catch(NullPointerException e)
    {
      // The stack trace is attached only when FINEST logging is enabled inside a station.
      log.log(Level.WARNING,
              "Could not find alarm property " + tag + " on " + r.toSummaryString(),
              isLogFinest() ? e : null);
      this.resolvedValue = FALLBACK_TO_EMPTY_STRING;
    }
  }

  private Object resolvedValue;

  /**
   * Builds a throwaway record to read its frozen property list. For example, with 10 properties
   * and 5 data fields, ordinals 0–9 name properties and 10–14 name data fields, and the enum
   * defaults to ordinal 0.
   */
  private static BDynamicEnum getAlarmPropEnum()
  {
    BAlarmRecord r = new BAlarmRecord();
    Property[] props = r.getFrozenPropertiesArray();
    String[] alarmData = BAlarmRecord.getAlarmDataFields();
    String[] vals = new String[props.length + alarmData.length];
    for(int i = 0; i < vals.length; i++  )
    {
      if(i < props.length)
      {
        if(isLogFinest()) log.finest(i + " : " + props[i].getName());
        vals[i] = props[i].getName();
      }
      else
      {
        if(isLogFinest()) log.finest(i + " : " + alarmData[i - props.length]);
        vals[i] = alarmData[i - props.length];
      }
    }
    return BDynamicEnum.make(0, BEnumRange.make(vals));
  }

  private static boolean isLogFinest() {  return Sys.isStation() && log.isLoggable(Level.FINEST); }

  public static BDynamicEnum getAlarmPropOf(String tag)
  {
    BEnumRange range = getAlarmPropEnum().getRange();
    int ordinal = range.tagToOrdinal(tag);
    return BDynamicEnum.make(ordinal, range);
  }

  public static BJsonSchemaAlarmRecordProperty make(String tag)
  {
    BJsonSchemaAlarmRecordProperty p = new BJsonSchemaAlarmRecordProperty();
    p.setAlarmProperty(getAlarmPropOf(tag));
    return p;
  }

  private static final String FALLBACK_TO_EMPTY_STRING = "";

  /**
   * Matches props.length in getAlarmPropEnum, so ordinals below it read record properties in
   * resolve and the rest read alarm facets.
   */
  private static final int MAX_FROZEN_PROP_ORDINAL = new BAlarmRecord().getFrozenPropertiesArray().length;
}
