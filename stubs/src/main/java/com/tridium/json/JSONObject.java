// Stand-in for the host framework's com.tridium.json.JSONObject: only the members this project calls.
package com.tridium.json;

/** An org.json object whose parsed members and errors are this package's types. */
public class JSONObject extends org.json.JSONObject
{
  public JSONObject() { }
  public JSONObject(String source) { this(new JSONTokener(source)); }
  JSONObject(JSONTokener x) { super(x); }

  public Object get(String key)
  {
    try { return super.get(key); } catch (org.json.JSONException e) { throw JSONException.wrap(e); }
  }

  public String getString(String key)
  {
    try { return super.getString(key); } catch (org.json.JSONException e) { throw JSONException.wrap(e); }
  }

  public JSONArray getJSONArray(String key)
  {
    Object o = get(key);
    if (o instanceof JSONArray) return (JSONArray)o;
    throw new JSONException("JSONObject[" + quote(key) + "] is not a JSONArray.");
  }

  public JSONObject put(String key, boolean value) { return put(key, (Object)value); }

  public JSONObject put(String key, Object value)
  {
    try { super.put(key, value); return this; } catch (org.json.JSONException e) { throw JSONException.wrap(e); }
  }

  /** Adds the value to the array under key, making the array if there is none. */
  public JSONObject append(String key, Object value)
  {
    Object o = opt(key);
    if (o == null) return put(key, new JSONArray().put(value));
    if (!(o instanceof JSONArray)) throw new JSONException("JSONObject[" + quote(key) + "] is not a JSONArray.");
    ((JSONArray)o).put(value);
    return this;
  }
}
