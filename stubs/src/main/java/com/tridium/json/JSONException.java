// Stand-in for the host framework's com.tridium.json.JSONException: only the members this project calls.
package com.tridium.json;

/** The JSON error of this package; org.json's errors are turned into it by the other classes here. */
public class JSONException extends org.json.JSONException
{
  public JSONException(String message) { super(message); }
  public JSONException(String message, Throwable cause) { super(message, cause); }

  static JSONException wrap(org.json.JSONException e)
  {
    return e instanceof JSONException ? (JSONException)e : new JSONException(e.getMessage(), e);
  }
}
