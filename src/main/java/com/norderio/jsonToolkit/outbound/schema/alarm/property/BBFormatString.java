package com.norderio.jsonToolkit.outbound.schema.alarm.property;

import com.norderio.jsonToolkit.outbound.schema.property.BJsonSchemaProperty;
import com.norderio.jsonToolkit.util.format.BBFormatErrorSubstituteValue;
import com.norderio.jsonToolkit.util.format.FormatResolveUtil;

import java.math.BigDecimal;
import java.util.logging.Level;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.Generated;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

/**
 * Json Output: BFormat String resolved against the alarm record. It will also attempt to convert
 * the result into a Boolean or a Double; if that fails the result is put into the JSON output as a String.
 */
@NiagaraType
@NiagaraProperties
({
    @NiagaraProperty(
        name = "format",
        type = "BFormat",
        flags = Flags.SUMMARY,
        defaultValue = "BFormat.DEFAULT",
        facets = @Facet(name = "BFacets.MULTI_LINE", value = "BBoolean.TRUE")
    ),
    @NiagaraProperty(
        name = "attemptTypeConversion",
        type = "boolean",
        defaultValue = "true"
    ),
    @NiagaraProperty(
        name = "ErrorSubstitute",
        type = "BBFormatErrorSubstituteValue",
        defaultValue = "BBFormatErrorSubstituteValue.DEFAULT"
    )
})
public class BBFormatString
    extends BJsonSchemaProperty<Object>
    implements BIJsonAlarmDataResolver
{
/*- BBFormatString Definitions -*/
/*+ BBFormatString Definitions +*/
////////////////////////////////////////////////////////////////
// Property "format"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code format} property.
     * @see #getFormat
     * @see #setFormat
     */
    @Generated
    public static final Property format = newProperty(Flags.SUMMARY, BFormat.DEFAULT, BFacets.make("multiLine", BBoolean.TRUE));

    /**
     * Get the {@code format} property.
     * @see #format
     */
    @Generated
    public BFormat getFormat() { return (BFormat)get(format); }

    /**
     * Set the {@code format} property.
     * @see #format
     */
    @Generated
    public void setFormat(BFormat v) { set(format, v, null); }

////////////////////////////////////////////////////////////////
// Property "attemptTypeConversion"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code attemptTypeConversion} property.
     * @see #getAttemptTypeConversion
     * @see #setAttemptTypeConversion
     */
    @Generated
    public static final Property attemptTypeConversion = newProperty(0, true, null);

    /**
     * Get the {@code attemptTypeConversion} property.
     * @see #attemptTypeConversion
     */
    @Generated
    public boolean getAttemptTypeConversion() { return getBoolean(attemptTypeConversion); }

    /**
     * Set the {@code attemptTypeConversion} property.
     * @see #attemptTypeConversion
     */
    @Generated
    public void setAttemptTypeConversion(boolean v) { setBoolean(attemptTypeConversion, v, null); }

////////////////////////////////////////////////////////////////
// Property "ErrorSubstitute"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code ErrorSubstitute} property.
     * @see #getErrorSubstitute
     * @see #setErrorSubstitute
     */
    @Generated
    public static final Property ErrorSubstitute = newProperty(0, BBFormatErrorSubstituteValue.DEFAULT, null);

    /**
     * Get the {@code ErrorSubstitute} property.
     * @see #ErrorSubstitute
     */
    @Generated
    public BBFormatErrorSubstituteValue getErrorSubstitute() { return (BBFormatErrorSubstituteValue)get(ErrorSubstitute); }

    /**
     * Set the {@code ErrorSubstitute} property.
     * @see #ErrorSubstitute
     */
    @Generated
    public void setErrorSubstitute(BBFormatErrorSubstituteValue v) { set(ErrorSubstitute, v, null); }

/*+ BBFormatString Definitions +*/
/*- BBFormatString Member Variables -*/
/*+ BBFormatString Member Variables +*/
    /*--------------------------------------------------------------------------------------------*/
    @Override
    @Generated
    public Type getType() { return TYPE; }
    /**
     * Type
     */
    @Generated
    public static final Type TYPE = Sys.loadType(BBFormatString.class);

    @Override
    public Object getJsonValue() {
        return result;
    }

    @Override
    public void resolve(BAlarmRecord r) {
        result = null;
        String candidate = FormatResolveUtil.resolveFormat(r,getFormat(),getErrorSubstitute());
        if(log.isLoggable(Level.FINE))
            log.fine("["+getSlotPath()+"] "+getFormat()+ " = "+candidate);
        if(getAttemptTypeConversion()) {
            switch(candidate)  {
                case "true":
                    result = Boolean.TRUE;
                    break;
                case "false":
                    result = Boolean.FALSE;
                    break;
                default:
                    try {
                        BigDecimal bd = new BigDecimal(candidate);
                        result = bd.doubleValue();
                    } catch (Exception e) {
                        if(log.isLoggable(Level.FINE))
                            log.fine("Failed to create Number from "+candidate+", will use as String");
                        useStringValue(candidate);
                    }
            }
            if(log.isLoggable(Level.FINEST))
                log.finest("["+getSlotPath()+"] "+getFormat()+ " Converted to = "+result);
        }
        if(result == null){
            this.useStringValue(candidate);
        }
    }

    private void useStringValue(Object candidate) {
        result = candidate;
    }

    private Object result;
}
