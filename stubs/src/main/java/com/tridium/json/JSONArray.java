// Stand-in for the host framework's com.tridium.json.JSONArray: only the members this project calls.
package com.tridium.json;

/** An org.json array whose parsed members and errors are this package's types. */
public class JSONArray extends org.json.JSONArray
{
  public JSONArray() { }
  JSONArray(JSONTokener x) { super(x); }

  public Object get(int index)
  {
    try { return super.get(index); } catch (org.json.JSONException e) { throw JSONException.wrap(e); }
  }

  public String getString(int index)
  {
    try { return super.getString(index); } catch (org.json.JSONException e) { throw JSONException.wrap(e); }
  }

  public JSONArray put(Object value) { super.put(value); return this; }
}
