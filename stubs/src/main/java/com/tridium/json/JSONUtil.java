// Stand-in for the host framework's com.tridium.json.JSONUtil: only the members this project calls.
package com.tridium.json;

/** Reads a member as text: the string itself, or the JSON text of any other value; null when absent or JSON null. */
public final class JSONUtil
{
  private JSONUtil() { }

  public static String getString(JSONObject o, String key) { return text(o.opt(key)); }
  public static String getString(JSONArray a, int index) { return text(a.opt(index)); }

  private static String text(Object v) { return v == null || v == JSONObject.NULL ? null : v instanceof String ? (String)v : String.valueOf(v); }
}
