// Stand-in for the host framework's javax.baja.naming.BOrdScheme: only the members this project calls.
package javax.baja.naming;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BStation;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;

/**
 * Resolves the queries of one scheme id. Schemes are found by id: the built-in station:, slot:,
 * h: and local:, those given to register(), and every concrete BOrdScheme type listed in the module
 * files (its static INSTANCE, else a new instance from its no-arg constructor).
 */
public abstract class BOrdScheme extends BObject
{
  protected BOrdScheme(String id) { this.id = id; }

  public String getId() { return id; }

  /** Resolve query against base, returning the new target. */
  public abstract OrdTarget resolve(OrdTarget base, OrdQuery query) throws SyntaxException, UnresolvedException;

  public String toString() { return id + ":"; }

  /** Add (or replace) the scheme for its id. */
  public static void register(BOrdScheme scheme) { schemes.put(scheme.getId(), scheme); }

  /** The scheme registered for id, or null. */
  public static BOrdScheme lookup(String id)
  {
    discover();
    return schemes.get(id);
  }

  private static synchronized void discover()
  {
    if (discovered) return;
    discovered = true;
    for (Class<?> c : Sys.listedClasses())
    {
      if (!BOrdScheme.class.isAssignableFrom(c) || Modifier.isAbstract(c.getModifiers())) continue;
      try
      {
        BOrdScheme s = null;
        try
        {
          Field f = c.getField("INSTANCE");
          if (Modifier.isStatic(f.getModifiers()) && f.get(null) instanceof BOrdScheme) s = (BOrdScheme)f.get(null);
        }
        catch (NoSuchFieldException e) { /* use the constructor */ }
        if (s == null)
        {
          Constructor<?> k = c.getDeclaredConstructor();
          k.setAccessible(true);
          s = (BOrdScheme)k.newInstance();
        }
        schemes.putIfAbsent(s.getId(), s);
      }
      catch (ReflectiveOperationException | RuntimeException | LinkageError e)
      {
        java.util.logging.Logger.getLogger("naming").warning("Cannot load ord scheme " + c.getName() + ": " + e);
      }
    }
  }

  private final String id;
  private static final Map<String, BOrdScheme> schemes = new ConcurrentHashMap<>();
  private static boolean discovered;

////////////////////////////////////////////////////////////////
// Built-in schemes
////////////////////////////////////////////////////////////////

  static
  {
    register(new BOrdScheme("local") {
      public OrdTarget resolve(OrdTarget base, OrdQuery q) { return new OrdTarget(base, BLocalSession.INSTANCE); }
    });
    register(new BOrdScheme("station") {
      public OrdTarget resolve(OrdTarget base, OrdQuery q) { return new OrdTarget(base, station()); }
    });
    register(new BOrdScheme("h") {
      public OrdTarget resolve(OrdTarget base, OrdQuery q)
      {
        BComponent c = station().lookup(q.getBody().trim());
        if (c == null) throw new UnresolvedException(q.toString());
        return new OrdTarget(base, c);
      }
    });
    register(new BOrdScheme("slot") {
      public OrdTarget resolve(OrdTarget base, OrdQuery q) { return resolveSlot(base, q); }
    });
  }

  static BStation station()
  {
    BStation s = Sys.getStation();
    if (s == null) throw new UnresolvedException("No station is running");
    return s;
  }

  /**
   * "slot:/a/b" from the root of the base's component tree (the station when the base is not a
   * component); "slot:a/b" from the base object; ".." goes to the parent.
   */
  private static OrdTarget resolveSlot(OrdTarget base, OrdQuery q)
  {
    String body = q.getBody().trim();
    BObject obj = base.get();
    BComponent comp = base.getComponent();
    if (!(obj instanceof BComplex)) obj = comp;
    if (body.startsWith("/") || obj == null)
    {
      obj = comp == null ? station() : comp;
      while (((BComplex)obj).getParent() != null) obj = ((BComplex)obj).getParent();
    }
    List<Property> path = new ArrayList<>(base.get() == obj ? List.of(base.getPropertyPathInComponent()) : List.of());
    if (obj instanceof BComponent) { comp = (BComponent)obj; path.clear(); }
    for (String name : body.split("/"))
    {
      if (name.isEmpty() || name.equals(".")) continue;
      if (name.equals(".."))
      {
        BComplex parent = obj instanceof BComplex ? ((BComplex)obj).getParent() : null;
        if (parent == null) throw new UnresolvedException(q + ": no parent");
        obj = parent;
        if (!path.isEmpty()) path.remove(path.size() - 1);
        if (obj instanceof BComponent) { comp = (BComponent)obj; path.clear(); }
        continue;
      }
      if (!(obj instanceof BComplex)) throw new UnresolvedException(q.toString());
      BComplex c = (BComplex)obj;
      Property p = c.getProperty(name);
      if (p == null) p = c.getProperty(SlotPath.escape(name));
      if (p == null) throw new UnresolvedException(q.toString());
      BValue v = c.get(p);
      if (v instanceof BComponent) { comp = (BComponent)v; path.clear(); }
      else path.add(p);
      obj = v;
    }
    return new OrdTarget(base, obj, comp, path.toArray(new Property[0]));
  }
}
