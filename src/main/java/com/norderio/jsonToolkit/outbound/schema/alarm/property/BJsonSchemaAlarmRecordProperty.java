package com.norderio.jsonToolkit.outbound.schema.alarm.property;

import com.norderio.jsonToolkit.outbound.schema.property.BJsonSchemaProperty;

import java.util.logging.Level;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.nre.annotations.Generated;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

@NiagaraType
@NiagaraProperty(
    name = "alarmProperty",
    type = "BDynamicEnum",
    defaultValue = "getAlarmPropEnum()"
)
public class BJsonSchemaAlarmRecordProperty
        extends BJsonSchemaProperty<Object>
        implements BIJsonAlarmDataResolver
{
/*- BJsonSchemaAlarmRecordProperty Definitions -*/
/*+ BJsonSchemaAlarmRecordProperty Definitions +*/
////////////////////////////////////////////////////////////////
// Property "alarmProperty"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code alarmProperty} property.
     * @see #getAlarmProperty
     * @see #setAlarmProperty
     */
    @Generated
    public static final Property alarmProperty = newProperty(0, getAlarmPropEnum(), null);

    /**
     * Get the {@code alarmProperty} property.
     * @see #alarmProperty
     */
    @Generated
    public BDynamicEnum getAlarmProperty() { return (BDynamicEnum)get(alarmProperty); }

    /**
     * Set the {@code alarmProperty} property.
     * @see #alarmProperty
     */
    @Generated
    public void setAlarmProperty(BDynamicEnum v) { set(alarmProperty, v, null); }

/*+ BJsonSchemaAlarmRecordProperty Definitions +*/
/*- BJsonSchemaAlarmRecordProperty Member Variables -*/
/*+ BJsonSchemaAlarmRecordProperty Member Variables +*/
    /*--------------------------------------------------------------------------------------------*/
    @Override
    @Generated
    public Type getType() { return TYPE; }
    /**
     * Type
     */
    @Generated
    public static final Type TYPE = Sys.loadType(BJsonSchemaAlarmRecordProperty.class);

    @Override
    public Object getJsonValue() {
        return resolvedValue;
    }

    @Override
    public void resolve(BAlarmRecord r) {
        String tag = getAlarmProperty().getTag();
        try{
            resolvedValue = getAlarmProperty().getOrdinal() < MAX_FROZEN_PROP_ORDINAL ? r.get(tag) : r.getAlarmFacet(tag);
            if(resolvedValue == null) {
                throw new NullPointerException("Null value for Alarm Property "+tag);
            }else {
                if(log.isLoggable(Level.FINE))
                    log.fine("Resolved value ["+tag+"] from alarm record: "+resolvedValue);
                if (tag.equals("msgText") || tag.equals("instructions")) {
                    String s = resolvedValue.toString();
                    BFormat res = BFormat.make(s);
                    resolvedValue = res.format(r, Context.NULL);
                    if (log.isLoggable(Level.FINE))
                        log.fine("Formatted " + tag + " value as: " + resolvedValue);
                }
            }
        }catch (NullPointerException e) {
            log.log(Level.WARNING,"Could not find alarm property "+tag+" on "+r.toSummaryString(),(isLogFinest()?e:null));
            resolvedValue = "";
        }
    }
    private static BDynamicEnum getAlarmPropEnum() {
        Property[] props = new BAlarmRecord().getFrozenPropertiesArray();
        String[] alarmData = BAlarmRecord.getAlarmDataFields();
        String[] values = new String[props.length + alarmData.length];
        for (int i = 0; i < values.length; i++) {
            if(i < props.length) {
                if(isLogFinest())
                    log.finest(i + " : " + props[i].getName());
                values[i] = props[i].getName();
            }
            else {
                if(isLogFinest())
                    log.finest(i + " : " + alarmData[i - props.length]);
                values[i] = alarmData[i - props.length];
            }
        }
        return BDynamicEnum.make(0,BEnumRange.make(values));
    }

    private static boolean isLogFinest() {
        return Sys.isStation() && log.isLoggable(Level.FINEST);
    }

    public static BDynamicEnum getAlarmPropOf(String tag) {
        BEnumRange range = getAlarmPropEnum().getRange();
        int ordinal = range.tagToOrdinal(tag);
        return BDynamicEnum.make(ordinal,range);
    }

    public static BJsonSchemaAlarmRecordProperty make(String tag) {
        BJsonSchemaAlarmRecordProperty p = new BJsonSchemaAlarmRecordProperty();
        p.setAlarmProperty(getAlarmPropOf(tag));
        return p;
    }

    private Object resolvedValue;
    private static final String FALLBACK_TO_EMPTY_STRING = "";
    private static final int MAX_FROZEN_PROP_ORDINAL = new BAlarmRecord().getFrozenPropertiesArray().length;
}
