package com.norderio.analytics.naming;

import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Helper class for the TrendTable, which is a single record of a timestamp,
 * a value and a status. 
 */
public class BAnalyticTrendRecord extends BComponent{

    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

    //region Property "timestamp"

    /**
     * Slot for the {@code timestamp} property.
     * @see #getTimestamp
     * @see #setTimestamp
     */
    public static final Property timestamp = newProperty(0, BAbsTime.DEFAULT, null);
    
    /**
     * Get the {@code timestamp} property.
     * @see #timestamp
     */
    public BAbsTime getTimestamp() { return (BAbsTime)get(timestamp); }
    
    /**
     * Set the {@code timestamp} property.
     * @see #timestamp
     */
    public void setTimestamp(BAbsTime v) { set(timestamp, v, null); }

    //endregion Property "timestamp"

    //region Property "value"

    /**
     * Slot for the {@code value} property.
     * @see #getValue
     * @see #setValue
     */
    public static final Property value = newProperty(0, BDouble.DEFAULT, null);
    
    /**
     * Get the {@code value} property.
     * @see #value
     */
    public BValue getValue() { return get(value); }
    
    /**
     * Set the {@code value} property.
     * @see #value
     */
    public void setValue(BValue v) { set(value, v, null); }

    //endregion Property "value"

    //region Property "status"

    /**
     * Slot for the {@code status} property.
     * @see #getStatus
     * @see #setStatus
     */
    public static final Property status = newProperty(0, BStatus.DEFAULT, null);
    
    /**
     * Get the {@code status} property.
     * @see #status
     */
    public BStatus getStatus() { return (BStatus)get(status); }
    
    /**
     * Set the {@code status} property.
     * @see #status
     */
    public void setStatus(BStatus v) { set(status, v, null); }

    //endregion Property "status"

    //region Type

    @Override
    public Type getType() { return TYPE; }
    /**
     * A record holds a timestamp, a value and a status. The value slot accepts any BValue, and its
     * default is BDouble.DEFAULT.
     */
    public static final Type TYPE = Sys.loadType(BAnalyticTrendRecord.class);

    //endregion Type

    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    
    public BAnalyticTrendRecord() { } 
    
    /**
     * Each argument is set through its property setter with a null context, in timestamp, value,
     * status order.
     */
    public BAnalyticTrendRecord(BAbsTime timestamp, BSimple value, BStatus status) {
        setTimestamp(timestamp);
        setValue(value);
        setStatus(status);
    }
}
