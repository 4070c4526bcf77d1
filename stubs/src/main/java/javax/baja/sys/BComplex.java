// Stand-in for the host framework's javax.baja.sys.BComplex: only the members this project calls.
package javax.baja.sys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import javax.baja.naming.SlotPath;
import javax.baja.util.BFormat;

public abstract class BComplex extends BValue
{
  public static final Type TYPE = Sys.loadType(BComplex.class);

////////////////////////////////////////////////////////////////
// Frozen slot factories
////////////////////////////////////////////////////////////////

  public static Property newProperty(int flags, BValue def, BFacets facets) { return new PropertyImpl(null, true, flags, def, facets); }
  public static Property newProperty(int flags, boolean def, BFacets facets) { return newProperty(flags, BBoolean.make(def), facets); }
  public static Property newProperty(int flags, int def, BFacets facets) { return newProperty(flags, BInteger.make(def), facets); }
  public static Property newProperty(int flags, long def, BFacets facets) { return newProperty(flags, BLong.make(def), facets); }
  public static Property newProperty(int flags, double def, BFacets facets) { return newProperty(flags, BDouble.make(def), facets); }
  public static Property newProperty(int flags, String def, BFacets facets) { return newProperty(flags, BString.make(def), facets); }

////////////////////////////////////////////////////////////////
// Slot table
////////////////////////////////////////////////////////////////

  static final class Entry
  {
    SlotImpl slot;
    volatile BValue value;
    volatile int flags;
    volatile BFacets facets;
    volatile BFormat displayName;
    Entry(SlotImpl slot, BValue value, int flags, BFacets facets) { this.slot = slot; this.value = value; this.flags = flags; this.facets = facets; }
  }

  private static final Map<Class<?>, List<SlotImpl>> frozenTables = new ConcurrentHashMap<>();

  /** Frozen slots of a class: public static final slot fields of it and its bases, base first, in declaration order;
   *  a redeclared name keeps its base position and takes the subclass's declaration. */
  static List<SlotImpl> frozenSlots(Class<?> cls)
  {
    List<SlotImpl> t = frozenTables.get(cls);
    if (t != null) return t;
    List<SlotImpl> list = new ArrayList<>();
    Class<?> sup = cls.getSuperclass();
    if (sup != null && BComplex.class.isAssignableFrom(sup)) list.addAll(frozenSlots(sup));
    boolean complete = true;
    for (Field f : cls.getDeclaredFields())
    {
      if (!Modifier.isStatic(f.getModifiers()) || !Slot.class.isAssignableFrom(f.getType())) continue;
      try
      {
        f.setAccessible(true);
        Object v = f.get(null);
        if (v == null) complete = false;  // class still initialising: do not keep this table
        if (!(v instanceof SlotImpl) || !((SlotImpl)v).frozen) continue;
        SlotImpl s = (SlotImpl)v;
        if (s.name == null) { s.name = f.getName(); s.declaringClass = cls; }
        if (s.declaringClass != cls) continue;  // an alias of another class's slot
        int at = -1;
        for (int i = 0; i < list.size(); i++) if (list.get(i).name.equals(s.name)) at = i;
        if (at >= 0) list.set(at, s); else list.add(s);
      }
      catch (IllegalAccessException e) { throw new BajaRuntimeException(e.toString(), e); }
    }
    t = Collections.unmodifiableList(list);
    if (complete && (sup == null || frozenTables.containsKey(sup) || !BComplex.class.isAssignableFrom(sup))) frozenTables.putIfAbsent(cls, t);
    return t;
  }

  transient BComplex parent;
  transient String name;
  private volatile Entry[] entries;
  private volatile Map<String, Entry> byName;

  Entry[] entries()
  {
    Entry[] e = entries;
    if (e == null)
      synchronized (this)
      {
        if (entries == null)
        {
          List<SlotImpl> fs = frozenSlots(getClass());
          Entry[] arr = new Entry[fs.size()];
          Map<String, Entry> m = new HashMap<>();
          for (int i = 0; i < arr.length; i++)
          {
            arr[i] = frozenEntry(fs.get(i));
            m.put(arr[i].slot.name, arr[i]);
          }
          byName = m;
          entries = arr;
        }
        e = entries;
      }
    return e;
  }

  /** A frozen slot's entry with its default (a complex default copied and attached to this). */
  private Entry frozenEntry(SlotImpl s)
  {
    BValue v = s instanceof PropertyImpl ? ((PropertyImpl)s).def : null;
    if (v instanceof BComplex) { v = v.newCopy(true); attach(s.name, (BComplex)v); }
    return new Entry(s, v, s.flags, s.facets);
  }

  Entry entry(String name) { entries(); return byName.get(name); }
  Entry entry(Slot s)
  {
    if (s == null) return null;
    Entry e = entry(s.getName());
    if (e == null && s instanceof SlotImpl && ((SlotImpl)s).frozen && ((SlotImpl)s).declaringClass != null && ((SlotImpl)s).declaringClass.isInstance(this))
      addEntry(e = frozenEntry((SlotImpl)s));  // made while its class was still initialising: the slot joins late with its default
    return e;
  }

  Entry need(Slot s)
  {
    Entry e = entry(s);
    if (e == null) throw new NoSuchSlotException(s == null ? "null" : s.getName());
    return e;
  }

  synchronized void addEntry(Entry e)
  {
    Entry[] old = entries();
    Entry[] arr = Arrays.copyOf(old, old.length + 1);
    arr[old.length] = e;
    Map<String, Entry> m = new HashMap<>(byName);
    m.put(e.slot.name, e);
    byName = m; entries = arr;
  }

  synchronized void removeEntry(Entry e)
  {
    List<Entry> l = new ArrayList<>(Arrays.asList(entries()));
    l.remove(e);
    Map<String, Entry> m = new HashMap<>(byName);
    m.remove(e.slot.name);
    byName = m; entries = l.toArray(new Entry[0]);
  }

  synchronized void renameEntry(Entry e, String newName)
  {
    Map<String, Entry> m = new HashMap<>(byName);
    m.remove(e.slot.name);
    e.slot.name = newName;
    m.put(newName, e);
    byName = m;
  }

////////////////////////////////////////////////////////////////
// Slot access
////////////////////////////////////////////////////////////////

  public Slot getSlot(String name) { Entry e = entry(name); return e == null ? null : e.slot; }
  public Property getProperty(String name) { Slot s = getSlot(name); return s instanceof Property ? (Property)s : null; }
  public Action getAction(String name) { Slot s = getSlot(name); return s instanceof Action ? (Action)s : null; }

  <T extends Slot> T[] slots(Class<T> kind, Boolean frozen)
  {
    List<T> out = new ArrayList<>();
    for (Entry e : entries())
      if (kind.isInstance(e.slot) && (frozen == null || frozen == e.slot.frozen)) out.add(kind.cast(e.slot));
    @SuppressWarnings("unchecked") T[] arr = (T[])java.lang.reflect.Array.newInstance(kind, out.size());
    return out.toArray(arr);
  }

  public Property[] getPropertiesArray() { return slots(Property.class, null); }
  public Property[] getFrozenPropertiesArray() { return slots(Property.class, true); }
  public Property[] getDynamicPropertiesArray() { return slots(Property.class, false); }
  public Action[] getActionsArray() { return slots(Action.class, null); }

  public SlotCursor<Property> getProperties() { return new SlotCursor<>(this, getPropertiesArray()); }

  public int getFlags(Slot s) { return need(s).flags; }
  public void setFlags(Slot s, int flags) { setFlags(s, flags, null); }
  public void setFlags(Slot s, int flags, Context cx) { need(s).flags = flags; }
  public BFacets getSlotFacets(Slot s) { return need(s).facets; }

  public String getDisplayName(Slot s, Context cx)
  {
    Entry e = need(s);
    if (e.displayName != null) return e.displayName.format(this, cx);
    String lex = Sys.lexicon(getType().getModule().getModuleName()).getProperty(s.getName());
    return lex != null ? lex : Sys.friendly(SlotPath.unescape(s.getName()));
  }

////////////////////////////////////////////////////////////////
// Values
////////////////////////////////////////////////////////////////

  public BValue get(Property p) { return need(p).value; }
  public BValue get(String name) { Entry e = entry(name); return e == null ? null : e.value; }

  public boolean getBoolean(Property p) { return ((BBoolean)get(p)).getBoolean(); }
  public int getInt(Property p) { BValue v = get(p); return v instanceof BInteger ? ((BInteger)v).getInt() : (int)num(v); }
  public long getLong(Property p) { return ((BNumber)get(p)).getLong(); }
  public double getDouble(Property p) { return num(get(p)); }
  public String getString(Property p) { BValue v = get(p); return v instanceof BString ? ((BString)v).getString() : v == null ? null : v.toString(); }
  private static double num(BValue v) { return ((BNumber)v).getDouble(); }

  public void set(String name, BValue v) { set(name, v, null); }
  public void set(String name, BValue v, Context cx)
  {
    Entry e = entry(name);
    if (e == null) throw new NoSuchSlotException(name);
    set((Property)e.slot, v, cx);
  }
  public void set(Property p, BValue v) { set(p, v, null); }
  public void setBoolean(Property p, boolean v, Context cx) { set(p, BBoolean.make(v), cx); }
  public void setInt(Property p, int v, Context cx) { set(p, BInteger.make(v), cx); }
  public void setLong(Property p, long v) { set(p, BLong.make(v), null); }
  public void setLong(Property p, long v, Context cx) { set(p, BLong.make(v), cx); }
  public void setDouble(Property p, double v, Context cx) { set(p, BDouble.make(v), cx); }
  public void setString(Property p, String v, Context cx) { set(p, BString.make(v), cx); }

  public void set(Property p, BValue v, Context cx)
  {
    Entry e = need(p);
    if (!(e.slot instanceof Property)) throw new NoSuchSlotException(p.getName() + " is not a property");
    if (v == null) throw new NullPointerException("null value for " + p.getName());
    BValue old = e.value;
    if (old == v) return;
    validate((Property)e.slot, v, cx);
    if (v instanceof BComplex)
    {
      BComplex c = (BComplex)v;
      if (c.parent != null) throw new BajaRuntimeException(c.getName() + " is already parented");
      if (!e.slot.frozen) checkChild(e.slot.name, c, e.flags, e.facets, cx);
    }
    if (old instanceof BComplex) detach((BComplex)old, cx);
    e.value = v;
    if (v instanceof BComplex) { attach(e.slot.name, (BComplex)v); attached((BComplex)v); }
    if (old instanceof BSimple && old.equals(v)) return;
    fireChanged((Property)e.slot, cx);
  }

  /** null -> the value's type name, "name?" -> name1, name2 ...; numbered until unused. */
  String uniqueName(String name, BValue value)
  {
    if (name != null && !name.endsWith("?")) return name;
    String base = name == null ? value.getType().getTypeName() : name.substring(0, name.length() - 1);
    String n = name == null ? base : base + 1;
    for (int i = name == null ? 1 : 2; entry(n) != null; i++) n = base + i;
    return n;
  }

  /** Checks a user's change before it is made; components override. */
  void validate(Property p, BValue v, Context cx) {}

  /** Legality checks for a complex value placed into this; components override. */
  void checkChild(String name, BComplex c, int flags, BFacets facets, Context cx) {}

  void attach(String name, BComplex c) { c.parent = this; c.name = name; }
  /** After attach, outside any lock: components mount and start the new subtree. */
  void attached(BComplex c) {}
  void detach(BComplex c, Context cx) { c.parent = null; c.name = null; }

  void fireChanged(Property p, Context cx)
  {
    if (!isRunning()) return;
    try { changed(p, cx); } catch (RuntimeException ex) { Sys.LOG.log(java.util.logging.Level.WARNING, "changed " + p, ex); }
    if (!(this instanceof BComponent) && parent != null) parent.fireChanged(getPropertyInParent(), cx);
  }

  /** Called after a property of a running complex changes. */
  public void changed(Property p, Context cx) {}

////////////////////////////////////////////////////////////////
// Tree
////////////////////////////////////////////////////////////////

  public String getName() { return name; }
  public BComplex getParent() { return parent; }
  public BComponent getParentComponent() { BComplex p = parent; while (p != null && !(p instanceof BComponent)) p = p.parent; return (BComponent)p; }
  public Property getPropertyInParent() { return parent == null ? null : parent.getProperty(name); }
  public boolean isRunning() { BComponent c = this instanceof BComponent ? (BComponent)this : getParentComponent(); return c != null && c.running; }

  /** "/a/b/c" from the root of the tree (the station) to this. */
  public String toPathString()
  {
    if (parent == null) return "/";
    String p = parent.toPathString();
    return (p.endsWith("/") ? p : p + "/") + name;
  }

  public SlotPath getSlotPath() { return new SlotPath("slot", toPathString()); }

////////////////////////////////////////////////////////////////
// Copy / compare
////////////////////////////////////////////////////////////////

  public BValue newCopy(boolean exact)
  {
    BComplex copy = (BComplex)getType().getInstance();
    if (copy.getClass() != getClass())
      try { java.lang.reflect.Constructor<?> k = getClass().getDeclaredConstructor(); k.setAccessible(true); copy = (BComplex)k.newInstance(); }
      catch (ReflectiveOperationException ex) { throw new BajaRuntimeException("Cannot copy " + getType(), ex); }
    copyInto(copy, exact);
    return copy;
  }

  void copyInto(BComplex copy, boolean exact)
  {
    for (Entry e : entries())
    {
      if (e.slot.frozen)
      {
        Entry ce = copy.entry(e.slot.name);
        ce.flags = e.flags; ce.facets = e.facets; ce.displayName = e.displayName;
        if (!(e.slot instanceof PropertyImpl) || (!exact && (e.flags & Flags.DEFAULT_ON_CLONE) != 0)) continue;
        BValue v = e.value;
        if (ce.value instanceof BComplex) copy.detach((BComplex)ce.value, null);
        if (v instanceof BComplex) { v = v.newCopy(exact); copy.attach(e.slot.name, (BComplex)v); }
        ce.value = v;
      }
      else
      {
        SlotImpl s = e.slot;
        BValue v = e.value instanceof BComplex ? e.value.newCopy(exact) : e.value;
        SlotImpl ns = s instanceof PropertyImpl ? new PropertyImpl(s.name, false, e.flags, v, e.facets)
          : s instanceof ActionImpl ? new ActionImpl(s.name, false, e.flags, ((ActionImpl)s).param, e.facets) : new TopicImpl(s.name, false, e.flags, e.facets);
        Entry ne = new Entry(ns, v, e.flags, e.facets);
        ne.displayName = e.displayName;
        copy.addEntry(ne);
        if (v instanceof BComplex) copy.attach(s.name, (BComplex)v);
      }
    }
  }

  public boolean equivalent(Object o)
  {
    if (o == this) return true;
    if (o == null || o.getClass() != getClass()) return false;
    BComplex c = (BComplex)o;
    Entry[] a = entries(), b = c.entries();
    if (a.length != b.length) return false;
    for (int i = 0; i < a.length; i++)
    {
      if (!a[i].slot.name.equals(b[i].slot.name) || a[i].flags != b[i].flags || a[i].slot.getClass() != b[i].slot.getClass()) return false;
      BValue x = a[i].value, y = b[i].value;
      if (x == null ? y != null : !x.equivalent(y)) return false;
    }
    return true;
  }

  public String toString(Context cx) { return getType().getTypeName(); }
  public String toString() { return toString(null); }
}
