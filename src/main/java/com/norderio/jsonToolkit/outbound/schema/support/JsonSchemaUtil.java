package com.norderio.jsonToolkit.outbound.schema.support;

import com.tridium.authn.BAuthenticationSchemeFolder;
import com.tridium.authn.BSSOConfiguration;
import com.tridium.bql.util.BqlUtil;
import com.tridium.history.audit.BAuditHistoryService;
import com.tridium.program.BProgram;
import com.tridium.user.BGlobalPasswordConfiguration;
import com.tridium.user.BUserPasswordConfiguration;
import com.norderio.jsonToolkit.outbound.schema.BJsonSchema;
import com.norderio.jsonToolkit.outbound.schema.config.folder.BJsonSchemaConfigFolder;
import com.norderio.jsonToolkit.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.authn.BAuthenticationScheme;
import javax.baja.category.BCategory;
import javax.baja.category.BCategoryService;
import javax.baja.control.BControlPoint;
import javax.baja.naming.OrdTarget;
import javax.baja.role.BRole;
import javax.baja.role.BRoleService;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BFloat;
import javax.baja.sys.BIUnlinkable;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.user.BPasswordStrength;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.web.BWebService;

/**
 * Utility functions to store commonly required functions.
 *
 */
public final class JsonSchemaUtil
{
private JsonSchemaUtil()
{
  //Do not construct
}

/**
 * For supported results, convert the output for JSON formatting.  For Json Results, build a BValue based on the
 * result.  Unsupported conversion types are logged and exceptions thrown.
 *
 * @param resultValue the result instance
 * @return a BValue instance based on the critical attribute values.
 * @throws UnsupportedConversionTypeException if the type is unsupported.
 */
public static BValue toBValue(Object resultValue) throws UnsupportedConversionTypeException
{
  BValue result;

  // BValues are copied with newCopy, so the returned value can be changed without touching the
  // source object.
  if (resultValue instanceof BValue)
  {
    result = ((BValue)resultValue).newCopy();
  }
  else if (resultValue instanceof String)
  {
    result = BString.make(resultValue.toString());
  }
  else if (resultValue instanceof Double)
  {
    result = BDouble.make((double)resultValue);
  }
  else if (resultValue instanceof Integer)
  {
    result = BInteger.make((int)resultValue);
  }
  else if (resultValue instanceof Float)
  {
    result = BFloat.make((float)resultValue);
  }
  else if (resultValue instanceof Long)
  {
    result = BLong.make((long)resultValue);
  }
  else if (resultValue instanceof Boolean)
  {
    result = BBoolean.make((boolean)resultValue);
  }
  else
  {
    // Any other type, such as Short, Byte or BigDecimal, ends here. The warning is logged before
    // the throw, so each rejected type leaves a trace even when the caller swallows the exception.
    UnsupportedConversionTypeException unsupportedConvEx = new UnsupportedConversionTypeException(
      "Currently unsupported conversion type: " + resultValue.getClass().getName() );
    logger.log(Level.WARNING, "Consider adding an override to process unsupported types", unsupportedConvEx);
    throw unsupportedConvEx ;
  }

  return result;
}

/**
 * Excluded value types are filtered out
 * @param resultCandidate is evaluated to see if the type is to be excluded
 * @throws ExcludedJsonTypeException indicates the type should not be evaluated.  Logs the issue.
 */
@SuppressWarnings("deprecation")
public static void checkExcludedValue(Object resultCandidate) throws ExcludedJsonTypeException
{
  // Both the BQL exclusion rule and the local egress list apply, and either one is enough to
  // reject the candidate.
  if (BqlUtil.excludeFromResults(resultCandidate)  || excludeFromEgress(resultCandidate))
  {
    // The message uses the Baja display name for BObjects and the Java class name for anything
    // else.
    String msg =
      "Filtering instance of " + (resultCandidate instanceof BObject ?
       ((BObject)resultCandidate).getType().getDisplayName(Context.NULL) :
       resultCandidate.getClass().getName());
    final ExcludedJsonTypeException e = new ExcludedJsonTypeException(msg);
    logger.log(Level.WARNING, "Removing Excluded type ", e);
    throw e;
  }
}

/**
 * Is the result excluded from egress?
 * @param resultCandidate the object to evaluate
 * @return true if the candidate should be omitted.
 */
public static boolean excludeFromEgress(Object resultCandidate)
{
  // User, role, category, authentication, password, audit and web service objects, programs and
  // BIUnlinkable values are never exported. Because instanceof is used, subtypes match as well.
  return resultCandidate instanceof BIUnlinkable
         || resultCandidate instanceof BProgram
         || resultCandidate instanceof BUserService
         || resultCandidate instanceof BUser
         || resultCandidate instanceof BAuditHistoryService
         || resultCandidate instanceof BCategoryService
         || resultCandidate instanceof BCategory
         || resultCandidate instanceof BRoleService
         || resultCandidate instanceof BRole
         || resultCandidate instanceof BWebService
         || resultCandidate instanceof  BAuthenticationSchemeFolder
         || resultCandidate instanceof  BGlobalPasswordConfiguration
         || resultCandidate instanceof  BUserPasswordConfiguration
         || resultCandidate instanceof  BPasswordStrength
         || resultCandidate instanceof  BSSOConfiguration
         || resultCandidate instanceof  BAuthenticationScheme
    ;
}

/**
 * Turn an object into a JSON output value based on the config state.
 *
 * @param value the object to output
 * @param config schema configuration
 * @return a JSON compatible value for output
 */
public static Object toJsonType(Object value, BJsonSchemaConfigFolder config)
{
  // A missing config throws instead of being substituted, unlike a null value below.
  if (Objects.isNull(config))
  {
    throw new BajaRuntimeException("toJsonType required a reference to the Schema config");
  }
  // A null value becomes the empty string, the same substitute used for excluded types.
  if (value == null)
  {
    if (logger.isLoggable(Level.FINE)) { logger.fine("Replacing null with \"\"");}
    return EXCLUDED_SUBSTITUTE;
  }
  try
  {
    // Checked before conversion, so an excluded object is replaced with "" and never copied.
    checkExcludedValue(value);

    BValue input;
    if (value instanceof BValue)
    {
      input = ((BValue)value).newCopy();
    }
    else
    {
      input = toBValue(value);
    }

    if (input != null)
    {
      // Overrides work on the copy. If they return anything not equal to it, that result is
      // emitted as is and skips the type mapping below.
      BValue outputValue = config.getOverrides().processOverrides(input);

      // Checked again so that an override cannot produce an excluded type.
      checkExcludedValue(outputValue);

      if (!outputValue.equals(input))
      {
        return outputValue;
      }

      // BInteger and BLong are BNumbers too. They are handled first so whole numbers stay integral
      // instead of going through a double and the precision rounding.
      if (input instanceof BInteger)
      {
        return ((BInteger)input).getInt();
      }
      if (input instanceof BLong)
      {
        return ((BLong)input).getLong();
      }

      if (input instanceof BNumber)
      {
        return decimalToJsonType(input, config);
      }

      if (input instanceof BBoolean)
      {
        return ((BBoolean)input).getBoolean();
      }
      // Points and status values are unwrapped recursively to their plain value, so the status
      // part is dropped.
      if (input instanceof BControlPoint)
      {
        return toJsonType(((BControlPoint)input).getStatusValue(), config);
      }
      if (input instanceof BStatusValue)
      {
        return toJsonType(((BStatusValue)input).getValueValue(), config);
      }

      if (input instanceof BAbsTime)
      {
        return config.formatTime((BAbsTime)input);
      }

      // Anything else, such as a BString, is emitted in its string form.
      return input.toString();
    }
  }
  catch (ExcludedJsonTypeException exJson)
  {
    //eat the error as it's logged
    return EXCLUDED_SUBSTITUTE;
  }
  catch (UnsupportedConversionTypeException ucex) { /* unsupported type captured */ }

  // Reached only when toBValue rejects the type, in which case the raw object's string form is
  // used.
  return value.toString();
}

/**
 * Handles -/+INF and NaN support, then sets the scale per config attributes.
 *
 * @param value a decimal value, not nulls
 * @param config config for precision, etc..
 * @return a double value based on the input, or a replaced
 */
private static Object decimalToJsonType(Object value, BJsonSchemaConfigFolder config)
{
  // JSON has no literals for infinity or NaN, so these map to the largest finite doubles and to
  // 0.0.
  if (value == BDouble.NEGATIVE_INFINITY || value == BFloat.NEGATIVE_INFINITY)
  {
    return -Double.MAX_VALUE;
  }

  if (value == BDouble.POSITIVE_INFINITY || value == BFloat.POSITIVE_INFINITY)
  {
    return Double.MAX_VALUE;
  }

  if (value == BFloat.NaN || value == BDouble.NaN )
  {
    return 0.0;
  }

  //Format a normal double value.
  double number = ((BNumber)value).getDouble();

  // Rounds half up to numericPrecision decimal places; for example, 12.3456 with precision 2 gives
  // 12.35.
  return config != null ?
         BigDecimal.valueOf(number).setScale(config.getNumericPrecision(), BigDecimal.ROUND_HALF_UP).doubleValue() :
         number;
}

/**
 * Outputs a slot path, object relative
 *
 * @param obj to be made absolute
 * @return a slot object relative to the station.
 */
public static String getSlotPath(Object obj)
{
  // Non-Baja objects have no slot path, so their string form is returned.
  if (obj instanceof BObject)
  {
    return getSlotPath((BObject)obj);
  }
  return obj.toString();
}

/**
 * Normalizes a BObject into the correct slot slot path
 *
 * @param object to work on
 * @return a slot path
 */
public static String getSlotPath(BObject object)
{
  //simple components
  if (object.isComponent())
  {
    return object.asComponent().getSlotPath().toString();
  }

  // A struct is not a component, so its path is its parent component's path plus its own slot
  // name, e.g. the parent's path followed by '/limits'.
  if (object.isComplex())
  {
    //grab the name of the slot in the parent as the property name
    return object.asComplex().getParentComponent().getSlotPath().toString() + '/' + object.asComplex().getName();
  }

  //but salvage something.
  return object.toString();
}

/**
 * Builds the slot path of the OrdTarget; a simple target gets its property path appended
 *
 * @param ordTarget to stringize
 * @return the base slot path, or a with sub slot paths added
 */
public static String getSlotPath(OrdTarget ordTarget)
{
  BObject target = ordTarget.get();
  // A simple value has no slot path of its own. It is located by its component's path plus each
  // property name inside it, e.g. '/out/value' appended for the value of a status value.
  if (target.isSimple())
  {
    StringBuilder path = new StringBuilder(getSlotPath(ordTarget.getComponent()));

    Property prop;
    for (Property property : ordTarget.getPropertyPathInComponent())
    {
      prop = property;
      path.append('/').append(prop.getName());
    }

    return path.toString();
  }

  return getSlotPath(target);
}

/**
 * Pull the current base path the object represented by the schema configuration
 * @param schema the configuration instance to evaluate
 * @return a Baja ord path, either to a component or a simple property such as a control point.
 */
public static String currentBasePath(BJsonSchema schema)
{
  return JsonSchemaUtil.getSlotPath(schema.getBaseObject());
}

/**
 * Finds the facets of a target: the target itself if it is a BFacets, else the first BFacets child of a component.
 * @param target to lookup, any kind, really
 * @return The BFacets instance found, or null if nothing found.
 */
public static BFacets getFacetsForTarget(BObject target)
{
  BFacets foundFacets = null;

  // A BFacets target is returned as is. Only components are searched, and only their first BFacets
  // child counts; any other target yields null.
  if (target.getType().is(BFacets.TYPE))
  {
    foundFacets = target.as(BFacets.class);
  }
  else if (target.getType().is(BComponent.TYPE))
  {
    //Grab all facets found on the component; assign the first found to the facets
    final BFacets[] facets = ((BComponent)target).getChildren(BFacets.class);
    if(facets.length > 0) { foundFacets = facets[0]; }
  }

  return foundFacets;
}

/**
 * Converts a JSON value (String, Number, Boolean) or a BValue into a status value with status ok.
 * A status value is copied as it is.
 *
 * @throws UnsupportedConversionTypeException for any other type
 */
public static BValue toStatusValue(Object value) throws UnsupportedConversionTypeException
{
  if (value instanceof BStatusValue) { return ((BStatusValue)value).newCopy(); }
  if (value instanceof BBoolean) { value = ((BBoolean)value).getBoolean(); }
  else if (value instanceof BNumber) { value = ((BNumber)value).getDouble(); }
  else if (value instanceof BString) { value = value.toString(); }
  if (value instanceof String) { return new BStatusString((String)value, BStatus.ok); }
  if (value instanceof Number) { return new BStatusNumeric(((Number)value).doubleValue(), BStatus.ok); }
  if (value instanceof Boolean) { return new BStatusBoolean((Boolean)value, BStatus.ok); }
  throw new UnsupportedConversionTypeException("Currently unsupported status conversion type: "
    + (value == null ? "null" : value.getClass().getName()));
}

/**
 * Renders a JsonPath result: a map (object) or a list (array) becomes its JSON text, anything else
 * is returned as it is.
 *
 * @param message the routed message, for the error text
 * @throws IOException if the result cannot be written as JSON
 */
public static Object jsonToString(Object jsonPathResult, BString message) throws IOException
{
  if (jsonPathResult instanceof Map || jsonPathResult instanceof Collection)
  {
    try
    {
      return new Gson().toJson(jsonPathResult);
    }
    catch (RuntimeException e)
    {
      throw new IOException("Cannot write JSON path result of message " + message, e);
    }
  }
  return jsonPathResult;
}

public static BAbsTime toBAbsTime(Date date)
{
  return BAbsTime.make(date.getTime());
}

/**
 * @return a copy of the value the property was declared or added with
 */
public static BValue getPropertyResetValue(Property property)
{
  return property.getDefaultValue().newCopy();
}

public static final Logger logger = Log.child("jsonSchema");

/**
 * Substitute output for null and excluded values.
 */
private static final String EXCLUDED_SUBSTITUTE = "";

}
