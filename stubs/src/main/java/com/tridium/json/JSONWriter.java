// Stand-in for the host framework's com.tridium.json.JSONWriter: only the members this project calls.
package com.tridium.json;

/** org.json's streaming writer; its errors come out as this package's JSONException. */
public class JSONWriter extends org.json.JSONWriter
{
  public JSONWriter(Appendable w) { super(w); }

  public JSONWriter object() { return run(super::object); }
  public JSONWriter endObject() { return run(super::endObject); }
  public JSONWriter array() { return run(super::array); }
  public JSONWriter endArray() { return run(super::endArray); }
  public JSONWriter key(String key) { return run(() -> super.key(key)); }
  public JSONWriter value(boolean b) { return run(() -> super.value(b)); }
  public JSONWriter value(double d) { return run(() -> super.value(d)); }
  public JSONWriter value(long l) { return run(() -> super.value(l)); }
  public JSONWriter value(Object o) { return run(() -> super.value(o)); }

  private JSONWriter run(Runnable r)
  {
    try { r.run(); return this; } catch (org.json.JSONException e) { throw JSONException.wrap(e); }
  }
}
