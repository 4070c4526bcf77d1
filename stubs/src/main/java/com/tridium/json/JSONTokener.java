// Stand-in for the host framework's com.tridium.json.JSONTokener: only the members this project calls.
package com.tridium.json;

/** Parses JSON text (through org.json) into this package's JSONObject and JSONArray. */
public class JSONTokener extends org.json.JSONTokener
{
  public JSONTokener(String s) { super(s); }

  public Object nextValue()
  {
    try
    {
      char c = nextClean();
      if (c == 0) throw syntaxError("Missing value");
      back();
      if (c == '{') return new JSONObject(this);
      if (c == '[') return new JSONArray(this);
      Object v = super.nextValue();
      return v instanceof java.math.BigDecimal ? (Object)((java.math.BigDecimal)v).doubleValue() : v; // decimals as Double
    }
    catch (org.json.JSONException e) { throw JSONException.wrap(e); }
  }

  public JSONException syntaxError(String message) { return new JSONException(message + this); }
  public JSONException syntaxError(String message, Throwable cause) { return new JSONException(message + this, cause); }
}
