// Stand-in for the host framework's javax.baja.sys.BComponent: only the members this project calls.
package javax.baja.sys;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import javax.baja.nav.BINavNode;
import javax.baja.naming.BOrd;
import javax.baja.tag.Entity;
import javax.baja.util.BFormat;
import javax.baja.util.BIRestrictedComponent;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;
import javax.baja.util.Lexicon;

public class BComponent extends BComplex implements BINavNode, Entity
{
  public static final Type TYPE = Sys.loadType(BComponent.class);

  public static Action newAction(int flags, BFacets facets) { return new ActionImpl(null, true, flags, null, facets); }
  public static Action newAction(int flags, BValue paramDefault, BFacets facets) { return new ActionImpl(null, true, flags, paramDefault, facets); }
  public static Topic newTopic(int flags, BFacets facets) { return new TopicImpl(null, true, flags, facets); }

  /** A component's id in its station, unique while it is mounted. */
  public static final class Handle
  {
    private final String id;
    Handle(String id) { this.id = id; }
    public String toString() { return id; }
    public boolean equals(Object o) { return o instanceof Handle && ((Handle)o).id.equals(id); }
    public int hashCode() { return id.hashCode(); }
  }

  volatile boolean running;
  volatile Handle handle;
  final List<BLink> outLinks = new CopyOnWriteArrayList<>();
  final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();

////////////////////////////////////////////////////////////////
// Tree
////////////////////////////////////////////////////////////////

  public Handle getHandle() { return handle; }

  public BComponent[] getChildComponents() { return getChildren(BComponent.class); }

  public <T> T[] getChildren(Class<T> cls)
  {
    List<T> out = new ArrayList<>();
    for (Entry e : entries()) if (cls.isInstance(e.value)) out.add(cls.cast(e.value));
    @SuppressWarnings("unchecked") T[] arr = (T[])java.lang.reflect.Array.newInstance(cls, out.size());
    return out.toArray(arr);
  }

  public BOrd getSlotPathOrd() { return BOrd.make("station:|slot:" + toPathString()); }
  public BOrd getNavOrd() { return handle != null || this instanceof BStation ? getSlotPathOrd() : null; }
  public String getNavName() { return getName(); }
  public String getNavDisplayName(Context cx) { BComplex p = getParent(); return p == null ? getName() : p.getDisplayName(getPropertyInParent(), cx); }
  public boolean isNavChild() { return true; }
  public boolean hasNavChildren() { return getNavChildren().length > 0; }
  public BINavNode[] getNavChildren()
  {
    List<BINavNode> out = new ArrayList<>();
    for (BComponent c : getChildComponents()) if (c.isNavChild()) out.add(c);
    return out.toArray(new BINavNode[0]);
  }

  public Lexicon getLexicon() { return Lexicon.make(getType().getModule().getModuleName()); }

  public void lease() { lease(1); }
  public void lease(int depth) { /* values are local to this process: always current */ }
  public void loadSlots() { entries(); }

////////////////////////////////////////////////////////////////
// Dynamic slots
////////////////////////////////////////////////////////////////

  public Property add(String name, BValue value) { return add(name, value, 0, null, null); }
  public Property add(String name, BValue value, int flags) { return add(name, value, flags, null, null); }

  public Property add(String name, BValue value, int flags, BFacets facets, Context cx)
  {
    if (value == null) throw new NullPointerException("null value");
    if (facets == null) facets = BFacets.NULL;
    PropertyImpl p;
    synchronized (this)
    {
      name = uniqueName(name, value);
      if (entry(name) != null) throw new BajaRuntimeException("Duplicate slot name: " + name);
      if (value instanceof BComplex)
      {
        BComplex c = (BComplex)value;
        if (c.parent != null) throw new BajaRuntimeException(c.getName() + " is already parented");
        checkChild(name, c, flags, facets, cx);
      }
      checkAdd(name, value, flags, facets, cx);
      p = new PropertyImpl(name, false, flags, value, facets);
      addEntry(new Entry(p, value, flags, facets));
      if (value instanceof BComplex) attach(name, (BComplex)value);
    }
    if (value instanceof BComplex) attached((BComplex)value);
    if (running)
    {
      try { added(p, cx); } catch (RuntimeException ex) { Sys.LOG.log(Level.WARNING, "added " + name, ex); }
      event(BComponentEvent.PROPERTY_ADDED, p, value, cx);
    }
    return p;
  }

  public void remove(String name) { remove(name, null); }
  public void remove(String name, Context cx) { Slot s = getSlot(name); if (s == null) throw new NoSuchSlotException(name); remove((Property)s, cx); }
  public void remove(BComplex value) { remove(value, null); }
  public void remove(BComplex value, Context cx)
  {
    for (Entry e : entries()) if (e.value == value) { remove((Property)e.slot, cx); return; }
    throw new NoSuchSlotException("not a child: " + value);
  }

  public void remove(Property p, Context cx)
  {
    Entry e = need(p);
    if (e.slot.frozen) throw new BajaRuntimeException("Cannot remove frozen slot " + p.getName());
    BValue old = e.value;
    removeEntry(e);
    if (old instanceof BComplex) detach((BComplex)old, cx);
    if (running)
    {
      try { removed(e.slot instanceof Property ? (Property)e.slot : null, old, cx); } catch (RuntimeException ex) { Sys.LOG.log(Level.WARNING, "removed " + p, ex); }
      event(BComponentEvent.PROPERTY_REMOVED, e.slot, old, cx);
    }
  }

  public void removeAll() { removeAll(null); }
  public void removeAll(Context cx) { for (Property p : getDynamicPropertiesArray()) remove(p, cx); }

  public void rename(Property p, String newName) { rename(p, newName, null); }
  public void rename(Property p, String newName, Context cx)
  {
    Entry e = need(p);
    if (e.slot.frozen) throw new BajaRuntimeException("Cannot rename frozen slot " + p.getName());
    String old = e.slot.name;
    if (old.equals(newName)) return;
    if (entry(newName) != null) throw new BajaRuntimeException("Duplicate slot name: " + newName);
    renameEntry(e, newName);
    if (e.value instanceof BComplex) ((BComplex)e.value).name = newName;
    if (running)
    {
      try { renamed(p, old, cx); } catch (RuntimeException ex) { Sys.LOG.log(Level.WARNING, "renamed " + old, ex); }
      event(BComponentEvent.PROPERTY_RENAMED, p, e.value, cx);
    }
  }

  public void setDisplayName(Slot s, BFormat format, Context cx) { need(s).displayName = format; }

  // callbacks and legality
  public void added(Property p, Context cx) {}
  public void removed(Property p, BValue oldValue, Context cx) {}
  public void renamed(Property p, String oldName, Context cx) {}
  public void checkAdd(String name, BValue value, int flags, BFacets facets, Context cx) {}
  public boolean isChildLegal(BComponent child) { return true; }
  public boolean isParentLegal(BComponent parent) { return true; }
  public IPropertyValidator getPropertyValidator(Property p, Context cx) { return null; }

  /** A change made for a user (a context with a user) passes the property's validator first. */
  void validate(Property p, BValue v, Context cx)
  {
    if (cx == null || cx.getUser() == null) return;
    IPropertyValidator pv = getPropertyValidator(p, cx);
    if (pv != null) pv.validate(() -> new Property[] { p }, cx);
  }

  void checkChild(String name, BComplex c, int flags, BFacets facets, Context cx)
  {
    if (!(c instanceof BComponent)) return;
    BComponent k = (BComponent)c;
    if (!isChildLegal(k)) throw new IllegalChildException(k.getType() + " is not a legal child of " + getType());
    if (!k.isParentLegal(this)) throw new IllegalParentException(getType() + " is not a legal parent of " + k.getType());
    if (k instanceof BIRestrictedComponent) ((BIRestrictedComponent)k).checkParentForRestrictedComponent(this, cx);
  }

  void attached(BComplex c)
  {
    if (c instanceof BLink && running) ((BLink)c).activate();
    if (handle != null || this instanceof BStation && Sys.getStation() == this) mountTree(c);
    if (running) startTree(c);
  }

  void detach(BComplex c, Context cx)
  {
    if (c instanceof BComponent && ((BComponent)c).running || !(c instanceof BComponent) && running) stopTree(c);
    if (c instanceof BLink) ((BLink)c).deactivate();
    unmountTree(c);
    super.detach(c, cx);
  }

////////////////////////////////////////////////////////////////
// Lifecycle
////////////////////////////////////////////////////////////////

  public boolean isRunning() { return running; }
  public void started() throws Exception {}
  public void descendantsStarted() throws Exception {}
  public void atSteadyState() throws Exception {}
  public void stopped() throws Exception {}

  static void mountTree(BComplex c)
  {
    if (c instanceof BComponent && ((BComponent)c).handle == null)
    {
      BStation st = Sys.getStation();
      if (st != null) st.register((BComponent)c);
    }
    for (Entry e : c.entries()) if (e.value instanceof BComplex) mountTree((BComplex)e.value);
  }

  static void unmountTree(BComplex c)
  {
    for (Entry e : c.entries()) if (e.value instanceof BComplex) unmountTree((BComplex)e.value);
    if (c instanceof BComponent && ((BComponent)c).handle != null)
    {
      BStation st = Sys.getStation();
      if (st != null) st.unregister((BComponent)c);
      ((BComponent)c).handle = null;
    }
  }

  static void startTree(BComplex c) { startAll(c); descendantsAll(c); }

  private static void startAll(BComplex c)
  {
    if (c instanceof BComponent)
    {
      BComponent k = (BComponent)c;
      if (k.running) return;
      k.running = true;
      for (BLink l : k.getChildren(BLink.class)) l.activate();
      try { k.started(); } catch (Exception ex) { Sys.LOG.log(Level.SEVERE, "started " + k.toPathString(), ex); }
    }
    for (Entry e : c.entries()) if (e.value instanceof BComplex) startAll((BComplex)e.value);
  }

  private static void descendantsAll(BComplex c)
  {
    for (Entry e : c.entries()) if (e.value instanceof BComplex) descendantsAll((BComplex)e.value);
    if (c instanceof BComponent)
      try { ((BComponent)c).descendantsStarted(); } catch (Exception ex) { Sys.LOG.log(Level.SEVERE, "descendantsStarted " + c.toPathString(), ex); }
  }

  static void steadyTree(BComplex c)
  {
    if (c instanceof BComponent && ((BComponent)c).running)
      try { ((BComponent)c).atSteadyState(); } catch (Exception ex) { Sys.LOG.log(Level.SEVERE, "atSteadyState " + c.toPathString(), ex); }
    for (Entry e : c.entries()) if (e.value instanceof BComplex) steadyTree((BComplex)e.value);
  }

  static void stopTree(BComplex c)
  {
    for (Entry e : c.entries()) if (e.value instanceof BComplex) stopTree((BComplex)e.value);
    if (c instanceof BComponent && ((BComponent)c).running)
    {
      BComponent k = (BComponent)c;
      k.running = false;
      try { k.stopped(); } catch (Exception ex) { Sys.LOG.log(Level.SEVERE, "stopped " + k.toPathString(), ex); }
      for (BLink l : k.getChildren(BLink.class)) l.deactivate();
      for (Subscriber s : k.subscribers) s.unsubscribe(k);
    }
  }

////////////////////////////////////////////////////////////////
// Changes, actions, topics
////////////////////////////////////////////////////////////////

  void fireChanged(Property p, Context cx)
  {
    if (!running) return;
    super.fireChanged(p, cx);
    BValue v = get(p);
    event(BComponentEvent.PROPERTY_CHANGED, p, v, cx);
    propagate(p, v, cx);
  }

  void event(int id, Slot slot, BValue value, Context cx)
  {
    if (subscribers.isEmpty()) return;
    BComponentEvent ev = new BComponentEvent(id, this, slot, value, cx);
    for (Subscriber s : subscribers) s.deliver(ev);
  }

  /** Pass a value from one of this component's slots along its active links. */
  void propagate(Slot src, BValue v, Context cx)
  {
    for (BLink l : outLinks)
    {
      if (!l.isActive() || !src.getName().equals(l.getSourceSlotName())) continue;
      BComponent t = l.getTargetComponent();
      Slot ts = l.getTargetSlot();
      try
      {
        if (t == null || ts == null) continue;
        if (ts instanceof Property) t.set((Property)ts, v == null ? null : v.newCopy(), cx);
        else if (ts instanceof Action) t.invoke((Action)ts, v == null || src instanceof Topic ? v : v.newCopy(), cx);
        else if (ts instanceof Topic) t.fire((Topic)ts, v, cx);
      }
      catch (RuntimeException ex) { Sys.LOG.log(Level.WARNING, "link " + l, ex); }
    }
  }

  public void fire(Topic t, BValue event, Context cx)
  {
    need(t);
    if (!running) return;
    event(BComponentEvent.TOPIC_FIRED, t, event, cx);
    propagate(t, event, cx);
  }

  public BValue invoke(Action a, BValue arg) { return invoke(a, arg, null); }

  /** Run the action: ASYNC actions go to post(), others to the class's do<Name> method on this thread. */
  public BValue invoke(Action a, BValue arg, Context cx)
  {
    Entry e = need(a);
    if ((e.flags & Flags.ASYNC) != 0) { post(a, arg, cx); return null; }
    return doInvoke(a, arg, cx);
  }

  private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "ActionPost"); t.setDaemon(true); return t; });

  public IFuture post(Action a, BValue arg, Context cx)
  {
    Invocation inv = new Invocation(this, a, arg, cx);
    POOL.execute(inv);
    return inv;
  }

  private static final Map<Class<?>, Map<String, Method>> handlers = new ConcurrentHashMap<>();

  /** Dispatch to do<Name>() / (Context) / (P) / (P, Context), returning its BValue (or null). */
  public BValue doInvoke(Action a, BValue arg, Context cx)
  {
    Entry e = need(a);
    if (arg == null && a.getParameterDefault() != null) arg = a.getParameterDefault().newCopy();
    String n = a.getName();
    Method m = handlers.computeIfAbsent(getClass(), k -> new ConcurrentHashMap<>()).computeIfAbsent(n, k -> findHandler(getClass(), "do" + Character.toUpperCase(k.charAt(0)) + k.substring(1)));
    if (m == null) throw new BajaRuntimeException("No handler for action " + n + " in " + getType());
    Class<?>[] pt = m.getParameterTypes();
    Object[] args = new Object[pt.length];
    for (int i = 0; i < pt.length; i++) args[i] = Context.class.isAssignableFrom(pt[i]) ? cx : arg;
    Object r;
    try { r = m.invoke(this, args); }
    catch (InvocationTargetException ex)
    {
      Throwable c = ex.getCause();
      if (c instanceof RuntimeException) throw (RuntimeException)c;
      if (c instanceof Error) throw (Error)c;
      throw new BajaRuntimeException(c.toString(), c);
    }
    catch (IllegalAccessException ex) { throw new BajaRuntimeException(ex.toString(), ex); }
    if (running) propagate(e.slot, arg, cx);
    return r instanceof BValue ? (BValue)r : null;
  }

  private static Method findHandler(Class<?> cls, String name)
  {
    for (Class<?> c = cls; c != null && c != BComponent.class; c = c.getSuperclass())
      for (Method m : c.getDeclaredMethods())
      {
        if (!m.getName().equals(name) || m.getParameterCount() > 2 || m.isSynthetic() || java.lang.reflect.Modifier.isStatic(m.getModifiers())) continue;
        Class<?>[] pt = m.getParameterTypes();
        boolean ok = true;
        for (int i = 0; i < pt.length; i++) ok &= Context.class.isAssignableFrom(pt[i]) ? i == pt.length - 1 : i == 0;
        if (ok) { m.setAccessible(true); return m; }
      }
    return null;
  }

////////////////////////////////////////////////////////////////
// Links
////////////////////////////////////////////////////////////////

  /** Links whose target is this component (kept as its BLink properties). */
  public BLink[] getLinks() { return getChildren(BLink.class); }
  public BLink[] getLinks(Slot s)
  {
    List<BLink> out = new ArrayList<>();
    for (BLink l : getLinks()) if (l.getTargetSlotName().equals(s.getName())) out.add(l);
    return out.toArray(new BLink[0]);
  }

  /** Make a link from source.sourceSlot to this.targetSlot, add it to this component and activate it when running. */
  public BLink linkTo(BComponent source, Slot sourceSlot, Slot targetSlot) { return linkTo(null, source, sourceSlot, targetSlot); }
  public BLink linkTo(String name, BComponent source, Slot sourceSlot, Slot targetSlot)
  {
    BLink l = makeLink(source, sourceSlot, targetSlot, null);
    add(name, l, 0);
    if (running) l.activate();
    return l;
  }

  /** Make (not add) a link from source.sourceSlot to targetSlot of the component the link is then added to. */
  public BLink makeLink(BComponent source, Slot sourceSlot, Slot targetSlot, Context cx)
  {
    BLink l = new BLink(source.handle != null ? BOrd.make("h:" + source.handle) : BOrd.DEFAULT, sourceSlot.getName(), targetSlot.getName(), true);
    l.source = source;
    return l;
  }

  /** The station's tag dictionary service, or null. */
  public javax.baja.tag.TagDictionaryService getTagDictionaryService() { return javax.baja.tag.BTagDictionaryService.lookup(); }

  /** The context user's permissions on this component (all when there is no user). */
  public javax.baja.security.BPermissions getPermissions(Context cx)
  {
    javax.baja.user.BUser u = cx == null ? null : cx.getUser();
    return u == null ? javax.baja.security.BPermissions.all : u.getPermissions().getPermissions(this);
  }

  private transient volatile javax.baja.tag.Tags tags;
  public javax.baja.tag.Tags tags()
  {
    if (tags == null) synchronized (this) { if (tags == null) tags = new javax.baja.tag.BasicTags(this); }
    return tags;
  }
}
