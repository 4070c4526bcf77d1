package com.norderio.jsonToolkit.util;

import com.tridium.json.JSONException;

/**
 * A key that is missing from a JSON message, or a message that is not a JSON object.
 */
public class MissingJsonValueException extends JSONException
{
  public MissingJsonValueException()
  {
    super("JSON message is not an object");
  }

  public MissingJsonValueException(String key)
  {
    super("JSON value missing for key: " + key);
  }
}
