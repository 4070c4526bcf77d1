// Stand-in for the host framework's javax.baja.util.BFormat: only the members this project calls.
package javax.baja.util;

import java.lang.reflect.Method;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.sys.BComplex;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A text pattern whose {@code %path%} tokens are resolved against an object: each dot-separated element is a
 * property (slot, facet key or alarm data key) or a getter ({@code parent}, {@code name}, {@code slotPathOrd},
 * {@code navDisplayName}: any {@code getX()}/{@code isX()}, with or without a Context); {@code %lexicon(module:key)%}
 * reads a lexicon; {@code %%} is a literal '%'. A token that cannot be resolved gives {@code %err:token%}.
 */
public final class BFormat extends BSimple
{
  public static final BFormat DEFAULT = new BFormat("");

  public static BFormat make(String pattern) { return pattern.isEmpty() ? DEFAULT : new BFormat(pattern); }

  private BFormat(String pattern) { this.pattern = pattern; }

  public String format(Object base) { return format(pattern, base, null); }

  public String format(Object base, Context cx) { return format(pattern, base, cx); }

  public static String format(String pattern, Object base) { return format(pattern, base, null); }

  public static String format(String pattern, Object base, Context cx)
  {
    StringBuilder sb = new StringBuilder(pattern.length() + 16);
    int i = 0;
    while (i < pattern.length())
    {
      char c = pattern.charAt(i);
      int end = c == '%' ? pattern.indexOf('%', i + 1) : -1;
      if (end < 0) { sb.append(c); i++; continue; }
      String token = pattern.substring(i + 1, end);
      sb.append(token.isEmpty() ? "%" : resolveToken(token, base, cx));
      i = end + 1;
    }
    return sb.toString();
  }

  private static String resolveToken(String token, Object base, Context cx)
  {
    try
    {
      if (token.startsWith("lexicon(") && token.endsWith(")"))
      {
        String arg = token.substring(8, token.length() - 1);
        int colon = arg.indexOf(':');
        return Lexicon.make(arg.substring(0, colon)).getText(arg.substring(colon + 1));
      }
      Object cur = base;
      for (String elem : token.split("\\."))
      {
        cur = resolve(cur, elem.trim(), cx);
        if (cur == null) throw new IllegalArgumentException(elem);
      }
      return cur instanceof BObject ? ((BObject)cur).toString(cx) : String.valueOf(cur);
    }
    catch (Exception e)
    {
      return "%err:" + token + "%";
    }
  }

  private static Object resolve(Object cur, String elem, Context cx) throws Exception
  {
    if (cur instanceof BComplex)
    {
      BComplex c = (BComplex)cur;
      Property p = c.getProperty(elem);
      if (p != null) return c.get(p);
      if (elem.equals("displayName") && c.getParent() != null && c.getPropertyInParent() != null)
        return c.getParent().getDisplayName(c.getPropertyInParent(), cx);
    }
    if (cur instanceof BFacets && ((BFacets)cur).get(elem) != null) return ((BFacets)cur).get(elem);
    if (cur instanceof BAlarmRecord && ((BAlarmRecord)cur).getAlarmFacet(elem) != null)
      return ((BAlarmRecord)cur).getAlarmFacet(elem);
    String cap = Character.toUpperCase(elem.charAt(0)) + elem.substring(1);
    for (String name : new String[] { "get" + cap, "is" + cap })
    {
      Method m = find(cur.getClass(), name, Context.class);
      if (m != null) return m.invoke(cur, cx);
      m = find(cur.getClass(), name);
      if (m != null) return m.invoke(cur);
    }
    if (elem.equals("navDisplayName") || elem.equals("displayName")) return resolve(cur, "name", cx);
    throw new NoSuchFieldException(elem);
  }

  private static Method find(Class<?> cls, String name, Class<?>... params)
  {
    try
    {
      Method m = cls.getMethod(name, params);
      if (m.getReturnType() == void.class) return null;
      try { m.setAccessible(true); } catch (RuntimeException ignore) { }
      return m;
    }
    catch (NoSuchMethodException e) { return null; }
  }

  @Override
  public String encodeToString() { return pattern; }

  @Override
  public BObject decodeFromString(String s) { return make(s); }

  @Override
  public boolean equals(Object o) { return o instanceof BFormat && ((BFormat)o).pattern.equals(pattern); }

  @Override
  public int hashCode() { return pattern.hashCode(); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFormat.class);

  private final String pattern;
}
