package com.norderio.jsonToolkit.outbound.schema.alarm.property;

import com.norderio.jsonToolkit.outbound.schema.property.BJsonSchemaProperty;
import com.norderio.jsonToolkit.util.format.BBFormatErrorSubstituteValue;
import com.norderio.jsonToolkit.util.format.FormatResolveUtil;

import java.math.BigDecimal;
import java.util.logging.Level;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

/**
 * Resolves a BFormat to an Object and places it into the output Json.
 * If the format format function returns "true" or "false" values then the result node will say Boolean.TRUE or Boolean.FALSE.
 * The result node will be a String if it wasnt possible to convert the resolved value to a number.
 * Conversion is controlled by the 'Attempt type conversion' boolean
 */
@NiagaraType
@NiagaraProperties
({
  @NiagaraProperty(
    name = "format",
    type = "BFormat",
    defaultValue = "BFormat.DEFAULT",
    flags = 8,
    facets = { @Facet(name = "BFacets.MULTI_LINE", value="BBoolean.TRUE") }
  ),
  @NiagaraProperty(name = "attemptTypeConversion", type = "boolean", defaultValue = "true"),
  @NiagaraProperty(name = "ErrorSubstitute", type = "jsonToolkit:BFormatErrorSubstituteValue", defaultValue = "BBFormatErrorSubstituteValue.DEFAULT"),
})
public class BBFormatString extends BJsonSchemaProperty<Object> implements BIJsonAlarmDataResolver
{

  public BFormat getFormat() { return (BFormat) get(format); }
  public void setFormat(BFormat v) { set(format, v, null); }
  //format
  public static final Property format = newProperty(8, BFormat.DEFAULT, BFacets.make("multiLine", BBoolean.TRUE));

  public boolean getAttemptTypeConversion() { return getBoolean(attemptTypeConversion); }
  public void setAttemptTypeConversion(boolean v) { setBoolean(attemptTypeConversion, v, null); }
  //attemptTypeConversion
  public static final Property attemptTypeConversion = newProperty(0, true, null);

  public BBFormatErrorSubstituteValue getErrorSubstitute() { return (BBFormatErrorSubstituteValue)  get(ErrorSubstitute); }
  public void setErrorSubstitute(BBFormatErrorSubstituteValue v) { set(ErrorSubstitute, v, null); }
  //ErrorSubstitute
  public static final Property ErrorSubstitute = newProperty(0, BBFormatErrorSubstituteValue.DEFAULT, null);

  //region Overrides

  /**
   * @return Boolean/double of a String, as as the basic type allows. Otherwise a String.
   */
  @Override
  public Object getJsonValue() { return result; }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBFormatString.class);
  //endregion

  @Override
  public void resolve(BAlarmRecord r)
  {
    String candidate = FormatResolveUtil.resolveFormat(r, getFormat(), getErrorSubstitute());
    if(log.isLoggable(Level.FINE)) log.fine("[" + getSlotPath() + "] " + getFormat() + " = " + candidate);
    // clear the value from a previous alarm so the string fallback below applies
    result = null;
    // With conversion on, exactly "true" or "false" (case sensitive) become Booleans, numeric text
    // becomes a double, and anything else stays a String. For example "12.50" gives 12.5, "1e3"
    // gives 1000.0, and "TRUE" stays a String.
    if(getAttemptTypeConversion())
    {
      switch(candidate)
      {
        case "true":
          result = true;
          break;
        case "false":
          result = false;
          break;
        default:
          try
          {
            // BigDecimal rejects surrounding whitespace, so " 5" stays a String. doubleValue can
            // lose precision on long values.
            BigDecimal bd = new BigDecimal(candidate);
            result = bd.doubleValue();
          }
          catch(Exception e)
          {
            if(log.isLoggable(Level.FINE)) log.fine("Failed to create Number from " + candidate + ", will use as String");
            useStringValue(candidate);
          }
      }
      if(log.isLoggable(Level.FINEST)) log.finest("[" + getSlotPath() + "] " + getFormat() + " Converted to = " + result);
    }
    // When conversion is off, result is still null here, so the raw string is always used.
    if(result == null)
    {
      useStringValue(candidate);
    }
  }

  private void useStringValue(Object candidate)
  {
    this.result = candidate;
  }

  // Keeps the last alarm's value until the next resolve replaces it.
  private Object result;
}
