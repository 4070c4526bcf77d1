// Stand-in for the host framework's javax.baja.sys.Sys: only the members this project calls.
package javax.baja.sys;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.BufferedReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import com.tridium.sys.license.NLicenseManager;
import javax.baja.license.LicenseManager;
import javax.baja.registry.Registry;
import javax.baja.security.Auditor;
import javax.baja.registry.TypeInfo;
import javax.baja.util.BTypeSpec;

public final class Sys
{
  private Sys() {}

  static final Logger LOG = Logger.getLogger("sys");
  private static final Map<Class<?>, TypeImpl> types = new ConcurrentHashMap<>();
  private static final Map<String, BModule> modules = new ConcurrentHashMap<>();
  private static final Map<String, Properties> lexicons = new ConcurrentHashMap<>();
  /** "module:Name" -> class name, and class name -> module, from META-INF/baja/<module>.properties */
  static final Map<String, String> specToClass = new LinkedHashMap<>();
  private static final Map<String, String> classToModule = new HashMap<>();

  static
  {
    try
    {
      for (String m : new LinkedHashSet<>(readLines("META-INF/baja/modules.txt")))
      {
        Properties p = load("META-INF/baja/" + m + ".properties");
        for (String k : p.stringPropertyNames())
        {
          String cls = p.getProperty(k).trim();
          specToClass.put(m + ":" + k.trim(), cls);
          classToModule.putIfAbsent(cls, m);
        }
      }
    }
    catch (Exception e) { LOG.log(Level.SEVERE, "cannot read module files", e); }
  }

  static ClassLoader loader()
  {
    ClassLoader l = Thread.currentThread().getContextClassLoader();
    // pool threads may carry a loader that cannot see the station's classes: use the one that loaded Sys
    try { if (l != null && l.loadClass(Sys.class.getName()) == Sys.class) return l; } catch (ClassNotFoundException e) { }
    return Sys.class.getClassLoader();
  }

  private static List<String> readLines(String res) throws Exception
  {
    List<String> out = new ArrayList<>();
    Enumeration<java.net.URL> urls = Sys.class.getClassLoader().getResources(res);
    while (urls.hasMoreElements())
      try (BufferedReader r = new BufferedReader(new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)))
      {
        for (String s; (s = r.readLine()) != null; ) if (!(s = s.trim()).isEmpty() && !s.startsWith("#")) out.add(s);
      }
    return out;
  }

  private static Properties load(String res)
  {
    Properties p = new Properties();
    try
    {
      Enumeration<java.net.URL> urls = Sys.class.getClassLoader().getResources(res);
      while (urls.hasMoreElements())
        try (InputStream in = urls.nextElement().openStream()) { p.load(new InputStreamReader(in, StandardCharsets.UTF_8)); }
    }
    catch (Exception e) { LOG.log(Level.WARNING, "cannot read " + res, e); }
    return p;
  }

  /** The module's lexicon (META-INF/baja/<module>.lexicon, java properties format). */
  static Properties lexicon(String module) { return lexicons.computeIfAbsent(module == null ? "baja" : module, m -> load("META-INF/baja/" + m + ".lexicon")); }

  static BModule module(String name) { return modules.computeIfAbsent(name, BModule::new); }

////////////////////////////////////////////////////////////////
// Types
////////////////////////////////////////////////////////////////

  public static Type loadType(Class<?> cls)
  {
    TypeImpl t = types.get(cls);
    if (t == null)
    {
      t = new TypeImpl(cls);
      TypeImpl old = types.putIfAbsent(cls, t);
      if (old != null) t = old;
    }
    if (!t.slotsNamed) t.slotsNamed = nameSlots(cls);
    return t;
  }

  /** Give the frozen slots declared as public static final fields of cls their field names; true when every slot field was read. */
  private static boolean nameSlots(Class<?> cls)
  {
    boolean all = true;
    for (Field f : cls.getDeclaredFields())
    {
      if (!Modifier.isStatic(f.getModifiers()) || !Slot.class.isAssignableFrom(f.getType())) continue;
      try
      {
        f.setAccessible(true);
        Object v = f.get(null);
        if (v == null) all = false;  // class still initialising
        if (v instanceof SlotImpl && ((SlotImpl)v).name == null) { ((SlotImpl)v).name = f.getName(); ((SlotImpl)v).declaringClass = cls; }
      }
      catch (Exception | LinkageError e) { all = false; /* not yet readable */ }
    }
    return all;
  }

  public static Type getType(String spec)
  {
    String cls = specToClass.get(spec);
    if (cls == null)
    {
      for (TypeImpl t : types.values()) if (t.spec.equals(spec)) return t;
      throw new BajaRuntimeException("Unknown type: " + spec);
    }
    try { return loadType(Class.forName(cls, true, loader())); }
    catch (ClassNotFoundException e) { throw new BajaRuntimeException("Unknown type: " + spec, e); }
  }

  /** Every type listed in the module files (classes loaded, not initialised); for the registry. */
  public static List<Class<?>> listedClasses()
  {
    List<Class<?>> out = new ArrayList<>();
    for (String c : specToClass.values())
      try { out.add(Class.forName(c, false, loader())); } catch (ClassNotFoundException | LinkageError e) { LOG.fine("no class " + c); }
    return out;
  }

  static final class TypeImpl implements Type, TypeInfo
  {
    final Class<?> cls;
    final String name, moduleName, spec;
    /** every frozen slot field of the class has been read and named: loadType need not look again */
    volatile boolean slotsNamed;
    private volatile Constructor<?> ctor;

    TypeImpl(Class<?> cls)
    {
      this.cls = cls;
      String n = cls.getSimpleName();
      if (n.length() > 1 && n.charAt(0) == 'B' && Character.isUpperCase(n.charAt(1))) n = n.substring(1);
      String m = classToModule.getOrDefault(cls.getName(), "baja");
      for (Map.Entry<String, String> e : specToClass.entrySet())
        if (e.getValue().equals(cls.getName()) && e.getKey().startsWith(m + ":")) n = e.getKey().substring(m.length() + 1);
      this.name = n; this.moduleName = m; this.spec = m + ":" + n;
    }

    public String getTypeName() { return name; }
    public BModule getModule() { return module(moduleName); }
    public BTypeSpec getTypeSpec() { return BTypeSpec.make(moduleName, name); }
    public boolean is(Type t) { return t != null && t.getTypeClass().isAssignableFrom(cls); }
    public TypeInfo getTypeInfo() { return this; }
    public Type getType() { return this; }
    public Class<?> getTypeClass() { return cls; }
    public String toString() { return spec; }

    public String getDisplayName(Context cx)
    {
      String s = lexicon(moduleName).getProperty(name + ".displayName");
      return s != null ? s : friendly(name);
    }

    public BObject getInstance()
    {
      try
      {
        if (!BComplex.class.isAssignableFrom(cls)) for (String f : new String[] { "INSTANCE", "DEFAULT", "NULL" })
          try
          {
            Field fd = cls.getField(f);
            if (Modifier.isStatic(fd.getModifiers()) && cls.isAssignableFrom(fd.getType())) return (BObject)fd.get(null);
          }
          catch (NoSuchFieldException e) { /* next */ }
        Constructor<?> c = ctor;
        if (c == null) { c = cls.getDeclaredConstructor(); c.setAccessible(true); ctor = c; }
        return (BObject)c.newInstance();
      }
      catch (ReflectiveOperationException e) { throw new BajaRuntimeException("Cannot make instance of " + spec, e); }
    }
  }

  /** "fooBarBaz" -> "Foo Bar Baz". */
  static String friendly(String s)
  {
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if (i == 0) c = Character.toUpperCase(c);
      else if (Character.isUpperCase(c) && !Character.isUpperCase(s.charAt(i - 1))) b.append(' ');
      b.append(c);
    }
    return b.toString();
  }

////////////////////////////////////////////////////////////////
// Station
////////////////////////////////////////////////////////////////

  private static volatile BStation station;
  private static volatile boolean steady;

  public static BStation getStation() { return station; }
  public static boolean isStation() { return station != null; }
  public static boolean atSteadyState() { return steady; }
  /**
   * This is a fixed string here, whereas the real Sys reports the vendor of the installed
   * platform.
   */
  public static String getBajaVendor() { return "Stand-in"; }

  /**
   * Boot the station: make it Sys.getStation(), start its whole tree (started() on each component,
   * then descendantsStarted()), then reach steady state (atSteadyState() on each running component).
   */
  public static synchronized void startStation(BStation s)
  {
    if (station != null) throw new BajaRuntimeException("A station is already running");
    station = s;
    s.mount();
    s.startTree();
    steady = true;
    s.steadyTree();
  }

  /** Stop the running station's tree (stopped() on each component) and clear Sys.getStation(). */
  public static synchronized void stopStation()
  {
    BStation s = station;
    if (s == null) return;
    steady = false;
    s.stopTree();
    station = null;
  }

  public static BComponent getService(Type t)
  {
    BStation s = station;
    if (s != null)
    {
      BComponent found = null;
      BValue c = s.get("Services");
      if (c instanceof BComponent) found = findService((BComponent)c, t);
      if (found == null) found = findService(s, t);
      if (found != null) return found;
    }
    throw new ServiceNotFoundException(String.valueOf(t));
  }

  private static BComponent findService(BComponent c, Type t)
  {
    if (c instanceof BAbstractService)
    {
      Type[] st = ((BAbstractService)c).getServiceTypes();
      if (st != null) for (Type x : st) if (x.is(t)) return c;
    }
    for (BComponent k : c.getChildComponents())
    {
      BComponent f = findService(k, t);
      if (f != null) return f;
    }
    return null;
  }

  public static Registry getRegistry() { return Registry.INSTANCE; }

  private static final LicenseManager LICENSES = new NLicenseManager();
  public static LicenseManager getLicenseManager() { return LICENSES; }

  /** A component implementing Auditor in the station's Services, else an auditor that logs. */
  public static Auditor getAuditor()
  {
    BStation s = station;
    BValue c = s == null ? null : s.get("Services");
    if (c instanceof BComponent) for (Auditor a : ((BComponent)c).getChildren(Auditor.class)) return a;
    return AUDIT_LOG;
  }
  private static final Auditor AUDIT_LOG = e -> Logger.getLogger("audit").info(String.valueOf(e));
}
