// Stand-in for the host framework's javax.baja.sys.BEnumRange: only the members this project calls.
package javax.baja.sys;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The ordinals and tags of an enum: either a frozen enum class's instances or a dynamic list. */
public final class BEnumRange extends BSimple
{
  public static final BEnumRange DEFAULT = new BEnumRange(new int[0], new String[0], null, null);

  /** Ordinals 0..n-1 for the given tags. */
  public static BEnumRange make(String[] tags)
  {
    int[] ords = new int[tags.length];
    for (int i = 0; i < ords.length; i++) ords[i] = i;
    return make(ords, tags);
  }

  public static BEnumRange make(int[] ordinals, String[] tags)
  {
    // Tags are not checked to be valid slot names in this stub, unlike the host framework's range,
    // which rejects such tags.
    if (ordinals.length != tags.length) throw new IllegalArgumentException("ordinals and tags differ in length");
    if (ordinals.length == 0) return DEFAULT;
    for (int i = 0; i < tags.length; i++)
      for (int j = 0; j < i; j++)
        if (ordinals[i] == ordinals[j] || tags[i].equals(tags[j]))
          throw new IllegalArgumentException("Duplicate ordinal or tag: " + tags[i]);
    return new BEnumRange(ordinals.clone(), tags.clone(), null, null);
  }

  /** The range of a frozen enum class, built by reflection over its public static final instances. */
  static BEnumRange frozen(Class<?> cls)
  {
    BEnumRange r = FROZEN.get(cls);
    if (r != null) return r;
    List<BFrozenEnum> vals = new ArrayList<>();
    List<String> tags = new ArrayList<>();
    boolean complete = true;
    for (Field f : cls.getDeclaredFields())
    {
      int m = f.getModifiers();
      if (!Modifier.isStatic(m) || !Modifier.isFinal(m) || !Modifier.isPublic(m) || !cls.isAssignableFrom(f.getType())) continue;
      Object v;
      try { f.setAccessible(true); v = f.get(null); }
      catch (Exception e) { throw new IllegalStateException("Cannot read " + f, e); }
      if (v == null) { complete = false; continue; }
      boolean seen = false;
      for (BFrozenEnum e : vals) seen |= e == v || e.getOrdinal() == ((BFrozenEnum)v).getOrdinal();
      if (seen) continue;
      vals.add((BFrozenEnum)v);
      tags.add(f.getName());
    }
    int[] ords = new int[vals.size()];
    for (int i = 0; i < ords.length; i++) ords[i] = vals.get(i).getOrdinal();
    r = new BEnumRange(ords, tags.toArray(new String[0]), vals.toArray(new BFrozenEnum[0]), cls);
    if (complete) FROZEN.put(cls, r);
    return r;
  }

  private BEnumRange(int[] ordinals, String[] tags, BFrozenEnum[] values, Class<?> frozenClass)
  {
    this.ordinals = ordinals;
    this.tags = tags;
    this.values = values;
    this.frozenClass = frozenClass;
  }

  private int index(int ordinal)
  {
    for (int i = 0; i < ordinals.length; i++) if (ordinals[i] == ordinal) return i;
    return -1;
  }

  private int index(String tag)
  {
    for (int i = 0; i < tags.length; i++) if (tags[i].equals(tag)) return i;
    return -1;
  }

  private BEnum at(int i) { return values != null ? values[i] : BDynamicEnum.make(ordinals[i], this); }

  /**
   * The value of an ordinal: the frozen instance or a dynamic enum. An ordinal outside the range
   * gives a dynamic enum when dynamic is true, else an exception.
   */
  public BEnum get(int ordinal, boolean dynamic)
  {
    int i = index(ordinal);
    if (i >= 0) return at(i);
    if (dynamic) return BDynamicEnum.make(ordinal, this);
    throw new BajaRuntimeException("Invalid ordinal " + ordinal + " for range " + this);
  }

  public BEnum get(String tag)
  {
    int i = index(tag);
    if (i < 0) throw new BajaRuntimeException("Invalid tag " + tag + " for range " + this);
    return at(i);
  }

  public int tagToOrdinal(String tag) { return get(tag).getOrdinal(); }
  public int[] getOrdinals() { return ordinals.clone(); }
  public boolean isNull() { return ordinals.length == 0; }

  public String getTag(int ordinal)
  {
    int i = index(ordinal);
    return i >= 0 ? tags[i] : String.valueOf(ordinal);
  }

  /** Frozen tags are shown in words ("loadDuration" as "Load Duration"); dynamic tags as they are. */
  public String getDisplayTag(int ordinal, Context cx)
  {
    // The context argument is ignored in this stub, unlike the host framework, which uses it to
    // look display tags up in the lexicon for the context's locale.
    String t = getTag(ordinal);
    return frozenClass == null ? t : Sys.friendly(t);
  }

  public boolean equals(Object o)
  {
    if (!(o instanceof BEnumRange)) return false;
    BEnumRange r = (BEnumRange)o;
    if (frozenClass != null || r.frozenClass != null) return frozenClass == r.frozenClass;
    return Arrays.equals(ordinals, r.ordinals) && Arrays.equals(tags, r.tags);
  }

  public int hashCode() { return frozenClass != null ? frozenClass.hashCode() : Arrays.hashCode(ordinals) * 31 + Arrays.hashCode(tags); }

  public String toString(Context cx)
  {
    StringBuilder sb = new StringBuilder("{");
    for (int i = 0; i < tags.length; i++) sb.append(i > 0 ? ", " : "").append(tags[i]).append('=').append(ordinals[i]);
    return sb.append('}').toString();
  }

  /** "{module:TypeName}" for a frozen range, else "tag=ordinal,tag=ordinal" (tags URL-escaped). */
  public String encodeToString()
  {
    if (frozenClass != null)
    {
      Type t = values.length > 0 ? values[0].getType() : null;
      if (t != null) return "{" + t.getModule().getModuleName() + ":" + t.getTypeName() + "}";
    }
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < tags.length; i++)
      sb.append(i > 0 ? "," : "").append(URLEncoder.encode(tags[i], StandardCharsets.UTF_8)).append('=').append(ordinals[i]);
    return sb.toString();
  }

  public BObject decodeFromString(String s) throws IOException
  {
    try
    {
      s = s.trim();
      if (s.startsWith("{") && s.endsWith("}"))
        return ((BEnum)Sys.getType(s.substring(1, s.length() - 1)).getInstance()).getRange();
      if (s.isEmpty()) return DEFAULT;
      String[] parts = s.split(",");
      int[] ords = new int[parts.length];
      String[] tgs = new String[parts.length];
      for (int i = 0; i < parts.length; i++)
      {
        int eq = parts[i].lastIndexOf('=');
        tgs[i] = URLDecoder.decode(parts[i].substring(0, eq), StandardCharsets.UTF_8);
        ords[i] = Integer.parseInt(parts[i].substring(eq + 1));
      }
      return make(ords, tgs);
    }
    catch (RuntimeException e) { throw new IOException("Invalid enum range: " + s, e); }
  }

  private static final Map<Class<?>, BEnumRange> FROZEN = new ConcurrentHashMap<>();

  private final int[] ordinals;
  private final String[] tags;
  private final BFrozenEnum[] values;
  private final Class<?> frozenClass;

  public static final Type TYPE = Sys.loadType(BEnumRange.class);
  public Type getType() { return TYPE; }
}
