/*
 * Mixin of default methods that parse a JSON string with JSONTokener and pull values out of it:
 * named keys from an object, an element by array index, a key's position, or the whole top-level
 * value cast to an expected type. Every method reparses the message it is given, so nothing is
 * cached between calls. sanityCheck and failSanity gate input on length and first character, and
 * loggableJson trims messages before they reach the shared log.
 */
package com.norderio.jsonToolkit.util;

import com.tridium.json.JSONArray;
import com.tridium.json.JSONException;
import com.tridium.json.JSONObject;
import com.tridium.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.baja.sys.BajaRuntimeException;

public interface JsonKeyExtractUtil
{
    /**
     * Delegates to lookupKeys with the single key and returns its first value. The result is null
     * when lookupKeys returns null after a parse error. It is also null when lookupKeys returns an
     * empty array because the top-level value is not an object and missing values are allowed.
     */
    default Object lookupKey(String message, Logger log, boolean allowEmptyValue, String searchKey)
    {
        Object [] ret = lookupKeys(message, log, allowEmptyValue, searchKey);
        return (ret != null && ret.length > 0) ? ret[0] : null;
    }

    default Object[] lookupKeys(String message, Logger log, boolean allowMissingValue, String... searchKey)
    {
        if(log.isLoggable(Level.FINEST)) log.finest("lookupKeys asked to find "+searchKey.length+" keys");
        ArrayList<Object> result = new ArrayList<>();
        try
        {
            // Only the first JSON value in the message is read; a top-level array or scalar falls
            // to the else branch.
            Object token = new JSONTokener(message).nextValue();
            if(token instanceof JSONObject)
            {
                final JSONObject jsonObject = (JSONObject) token;
                for(String k: searchKey)
                {
                    Object value = jsonObject.opt(k);
                    // A missing key yields null from opt. When missing values are allowed the null
                    // is still added, so result positions match searchKey positions, e.g. keys a,b
                    // on {"b":1} give [null, 1].
                    if (value == null)
                    {
                        if(log.isLoggable(Level.FINE))
                        {
                            String msg = "Extracted *null* for key: " + k + " from " + loggableJson(message);
                            log.fine(msg);
                        }
                        if(!allowMissingValue)
                        {
                            throw new MissingJsonValueException(k);
                        }
                    }
                    result.add(value);
                    if(log.isLoggable(Level.FINEST)) log.finest("lookupKeys extracted: "+k+" : "+value);
                }
            }
            else
            {
                // With missing values allowed, a non-object message gives an empty array rather
                // than one null per key.
                if (!allowMissingValue)
                {
                    throw new MissingJsonValueException();
                }
            }
        }
        catch (JSONException je)
        {
            // Parse failures are logged and reported as a null return, distinct from the empty
            // array above.
            log.log( Level.WARNING, String.format(
                "Failed to extract keys: [%s] from [%s]",
                String.join(",", searchKey),
                loggableJson(message)
            ));
            return null;
        }
        final Object[] returnObjects = result.toArray();
        if(log.isLoggable(Level.FINEST)) log.finest("lookupKeys found "+returnObjects.length);
        return returnObjects;
    }

    default Map<String, Object> lookupKeyValues(String message, Logger log, String... searchKeys)
    {
        if(log.isLoggable(Level.FINEST)) log.finest("lookupKeyValues asked to find "+searchKeys.length+" keys");
        Map<String, Object> result = new HashMap<>();
        // Parse errors are not caught here and reach the caller; a non-object message gives an
        // empty map.
        Object value = new JSONTokener(message).nextValue();
        if(value instanceof JSONObject)
        {
            JSONObject jsonObject = (JSONObject) value;
            for(String key : searchKeys)
            {
                try
                {
                    // get throws JSONException for an absent key, which is mapped to a null entry
                    // so every requested key appears in the map.
                    result.put(key, jsonObject.get(key));
                }
                catch (JSONException e)
                {
                    if(log.isLoggable(Level.FINEST)) log.finest("Extracted *null* for key: " + key + " from " + loggableJson(message));
                    result.put(key, null);
                }
            }
        }
        return result;
    }

    default Map<String, Object> lookupKeyValues(String message)
    {
        Map<String, Object> result = new HashMap<>();
        Object object = new JSONTokener(message).nextValue();
        if(object instanceof JSONObject)
        {
            JSONObject jsonObject = (JSONObject) object;
            // Copies every top-level key; a non-object message yields an empty map.
            for (final Iterator<?> keys = jsonObject.keys(); keys.hasNext(); )
            {
                String key = keys.next().toString();
                result.put(key, jsonObject.get(key));
            }
        }
        return result;
    }

    /**
     * Assumes looking for key on JsonObject and not just any possible value
     * @param message
     * @param log
     * @param searchKey
     * @return true of message is jsonObject containing searchString, false otherwise
     */
    default boolean hasKey(String message, Logger log, String searchKey)
    {
        Object object = new JSONTokener(message).nextValue();
        // False for arrays and scalars, even if they hold the key deeper down.
        boolean result = (object instanceof JSONObject && ((JSONObject) object).has(searchKey));
        if(log.isLoggable(Level.FINE)) log.fine(object.toString()+" has "+searchKey+" = "+result);
        return result;
    }

    /**
     * Returns null if message is not a JsonArray.
     * @param message
     * @param log
     * @param index
     */
    default Object atArrayIndex(String message, Logger log, int index)
    {
        if (log.isLoggable(Level.FINEST))
        {
            log.finest("atArrayIndex asked to find " + index + " from " + loggableJson(message));
        }
        Object o = new JSONTokener(message).nextValue();
        if (o instanceof JSONArray)
        {
            final JSONArray array = (JSONArray) o;
            // Bounds on index are left to JSONArray.get.
            Object result = array.get(index);
            if(log.isLoggable(Level.FINE)) log.fine(array.toString() + " idx " + index + " = " + result);
            return result;
        }
        return null;
    }

    /**
     * Returns -1 if object is not a json object or if key not found.
     * @param message
     * @param key
     * @param log
     */
    default int indexOfKey(String message, String key, Logger log)
    {
        if(log.isLoggable(Level.FINEST)) log.finest("indexOfKey asked to find "+key+" from "+loggableJson(message));
        Object o = new JSONTokener(message).nextValue();
        if (o instanceof JSONObject)
        {
            JSONObject jObj = (JSONObject)o;
            final Iterator<?> keys = jObj.keys();
            // Counts positions in the order keys() yields them, so the result depends on that
            // iteration order.
            int index = 0;
            while( keys.hasNext() )
            {
                String k = keys.next().toString();
                if(key.equals(k)) return index;
                else index++;
            }
        }
        return -1;
    }

    /**
     * Supply an instance of a parser in your Extractor, and pass json string.
     * @param message to be parsed
     * @param expectedType
     * @param <T> of expected type.
     * @return parsed message, of expected type
     * @throws JSONException if parsed message fails to be of expected type.
     */
    default <T> T parse(String message, Class<T> expectedType) {
        Object value = new JSONTokener(message).nextValue();
        if(expectedType.isInstance(value)) {
            return expectedType.cast(value);
        }
        throw new JSONException(
            String.format(
                "Expected json type %s but found %s",
                expectedType,
                value.getClass().getSimpleName()
            )
        );
    }

    default void sanityCheck(String msg)
    {
        if(log.isLoggable(Level.FINE)) log.fine("Json Extractor receives: "+msg);
        // The length check runs first, so an empty string fails here before charAt(0) is reached.
        // A two-character input such as [] also fails here, and leading whitespace fails the next
        // check.
        if(msg.length() < SHORTEST_VIABLE_JSON_MESSAGE) failSanity("JSON input too short to extract from ", msg);
        if('{' != msg.charAt(0) && '[' != msg.charAt(0))
        {
            failSanity("JSON input should begin with { or [, not "+msg.charAt(0)+". ", msg);
        }
    }

    default void failSanity(String why, String msg)
    {
        // The exception is logged with its stack trace at WARNING and then thrown to the caller.
        BajaRuntimeException ae = new BajaRuntimeException(why+msg);
        log.log(Level.WARNING, ae.getMessage(), ae);
        throw ae;
    }

    /**
     * Matches tabs, newlines and carriage returns but not spaces.
     */
    Pattern WHITESPACE = Pattern.compile("[\t\n\r]");

    default String loggableJson(String message)
    {
        // Truncates to 60 characters before stripping, so the result can be shorter than 60.
        String loggable = (message.length() > 60 ? message.substring(0, 60) : message);
        return WHITESPACE.matcher(loggable).replaceAll("");
    }


    int SHORTEST_VIABLE_JSON_MESSAGE = 3;
    /**
     * Interface fields are implicitly static and final, so this logger, named
     * jsonToolkit.JsonKeyExtract via Log.child, is shared by every implementer.
     */
    Logger log = Log.child("JsonKeyExtract");
}
