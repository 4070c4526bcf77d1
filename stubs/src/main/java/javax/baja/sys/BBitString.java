// Stand-in for the host framework's javax.baja.sys.BBitString: only the members this project calls.
package javax.baja.sys;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** A set of bits named by tags; subclasses keep the bits, equality and encoding. */
public abstract class BBitString extends BSimple
{
  /** One shared instance per equal value. */
  public BObject intern()
  {
    synchronized (INTERNED)
    {
      WeakReference<BBitString> r = INTERNED.get(this);
      BBitString v = r == null ? null : r.get();
      if (v != null) return v;
      INTERNED.put(this, new WeakReference<>(this));
      return this;
    }
  }

  private static final Map<BBitString, WeakReference<BBitString>> INTERNED = new WeakHashMap<>();

  /** The ordinal/tag table a bit string class delegates to. */
  public static class Support
  {
    public Support(BBitString prototype) { this.prototype = prototype; }

    public void add(int ordinal, String tag)
    {
      if (isOrdinal(ordinal) || isTag(tag)) throw new IllegalArgumentException("Duplicate ordinal or tag: " + ordinal + "/" + tag);
      ordinals.add(ordinal);
      tags.add(tag);
    }

    public int[] getOrdinals() { return ordinals.stream().mapToInt(Integer::intValue).toArray(); }
    public boolean isOrdinal(int ordinal) { return ordinals.contains(ordinal); }
    public boolean isTag(String tag) { return tags.contains(tag); }

    public String getTag(int ordinal)
    {
      int i = ordinals.indexOf(ordinal);
      if (i < 0) throw new IllegalArgumentException("Invalid ordinal " + ordinal + " for " + prototype.getClass().getSimpleName());
      return tags.get(i);
    }

    public int tagToOrdinal(String tag)
    {
      int i = tags.indexOf(tag);
      if (i < 0) throw new IllegalArgumentException("Invalid tag " + tag + " for " + prototype.getClass().getSimpleName());
      return ordinals.get(i);
    }

    public String getDisplayTag(int ordinal, Context cx) { return getTag(ordinal); }

    private final BBitString prototype;
    private final List<Integer> ordinals = new ArrayList<>();
    private final List<String> tags = new ArrayList<>();
  }
}
