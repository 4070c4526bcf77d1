// Stand-in for the host framework's javax.baja.sys.BFacets: only the members this project calls.
package javax.baja.sys;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.units.BUnit;

/** An immutable map of names to simple values, describing how to show or edit a value. */
public final class BFacets extends BSimple
{
  public static final String MIN = "min";
  public static final String MAX = "max";
  public static final String PRECISION = "precision";
  public static final String UNITS = "units";
  public static final String RANGE = "range";
  public static final String TRUE_TEXT = "trueText";
  public static final String FALSE_TEXT = "falseText";
  public static final String MULTI_LINE = "multiLine";
  public static final String FIELD_EDITOR = "fieldEditor";
  public static final String UX_FIELD_EDITOR = "uxFieldEditor";
  public static final String TARGET_TYPE = "targetType";

  public static final BFacets NULL = new BFacets(new LinkedHashMap<>());
  public static final BFacets DEFAULT = NULL;

  public static BFacets make(String key, BObject value) { return make(NULL, key, value); }
  public static BFacets make(String key, String value) { return make(key, BString.make(value)); }
  public static BFacets make(String key, int value) { return make(key, BInteger.make(value)); }
  public static BFacets make(String key, boolean value) { return make(key, BBoolean.make(value)); }

  /** The base facets with key set to value (a null value removes the key). */
  public static BFacets make(BFacets base, String key, BObject value)
  {
    Map<String, BObject> m = new LinkedHashMap<>(base == null ? NULL.map : base.map);
    if (value == null) m.remove(key); else m.put(key, value);
    return m.isEmpty() ? NULL : new BFacets(m);
  }

  /** a's facets overridden by b's. */
  public static BFacets make(BFacets a, BFacets b)
  {
    if (a == null || a.isNull()) return b == null ? NULL : b;
    if (b == null || b.isNull()) return a;
    Map<String, BObject> m = new LinkedHashMap<>(a.map);
    m.putAll(b.map);
    return new BFacets(m);
  }

  public static BFacets makeRemove(BFacets base, String key) { return make(base, key, null); }

  public static BFacets makeBoolean(String trueText, String falseText)
  {
    return make(make(TRUE_TEXT, trueText), FALSE_TEXT, BString.make(falseText));
  }

  public static BFacets makeEnum() { return make(RANGE, BEnumRange.DEFAULT); }

  public static BFacets makeNumeric(int precision) { return make(PRECISION, precision); }

  public static BFacets makeNumeric(BUnit units, int precision, double min, double max)
  {
    BFacets f = make(UNITS, units == null ? BUnit.NULL : units);
    f = make(f, PRECISION, BInteger.make(precision));
    f = make(f, MIN, BDouble.make(min));
    return make(f, MAX, BDouble.make(max));
  }

  /** The facets of a context, NULL when it has none. */
  static BFacets of(Context cx)
  {
    BFacets f = cx == null ? null : cx.getFacets();
    return f == null ? NULL : f;
  }

  private BFacets(Map<String, BObject> map) { this.map = map; }

  public BObject get(String key) { return map.get(key); }
  public BObject getFacet(String key) { return map.get(key); }

  public boolean getb(String key, boolean def)
  {
    BObject v = map.get(key);
    return v instanceof BBoolean ? ((BBoolean)v).getBoolean() : def;
  }

  public String[] list() { return map.keySet().toArray(new String[0]); }
  public boolean isNull() { return map.isEmpty(); }

  public boolean equals(Object o) { return o instanceof BFacets && ((BFacets)o).map.equals(map); }
  public int hashCode() { return map.hashCode(); }

  public String toString(Context cx)
  {
    StringBuilder sb = new StringBuilder();
    for (Map.Entry<String, BObject> e : map.entrySet())
      sb.append(sb.length() > 0 ? "," : "").append(e.getKey()).append('=').append(e.getValue().toString(cx));
    return sb.toString();
  }

  /** "key=module:Type:value|..." with key and value URL-escaped. */
  public String encodeToString() throws IOException
  {
    StringBuilder sb = new StringBuilder();
    for (Map.Entry<String, BObject> e : map.entrySet())
    {
      if (!(e.getValue() instanceof BSimple)) throw new IOException("Facet " + e.getKey() + " is not a simple");
      Type t = e.getValue().getType();
      sb.append(sb.length() > 0 ? "|" : "").append(esc(e.getKey())).append('=')
        .append(t.getModule().getModuleName()).append(':').append(t.getTypeName()).append(':')
        .append(esc(((BSimple)e.getValue()).encodeToString()));
    }
    return sb.toString();
  }

  public BObject decodeFromString(String s) throws IOException
  {
    Map<String, BObject> m = new LinkedHashMap<>();
    try
    {
      for (String part : s.split("\\|"))
      {
        if (part.isEmpty()) continue;
        int eq = part.indexOf('='), c1 = part.indexOf(':', eq), c2 = part.indexOf(':', c1 + 1);
        BSimple proto = (BSimple)Sys.getType(part.substring(eq + 1, c2)).getInstance();
        m.put(unesc(part.substring(0, eq)), proto.decodeFromString(unesc(part.substring(c2 + 1))));
      }
    }
    catch (RuntimeException e) { throw new IOException("Invalid facets: " + s, e); }
    return m.isEmpty() ? NULL : new BFacets(m);
  }

  private static String esc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8); }
  private static String unesc(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

  private final Map<String, BObject> map;

  public static final Type TYPE = Sys.loadType(BFacets.class);
  public Type getType() { return TYPE; }
}
