// Stand-in for the host framework's javax.baja.util.Lexicon: only the members this project calls.
package javax.baja.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;

/** A module's texts, read from the resource {@code META-INF/baja/<module>.lexicon} (java properties). */
public class Lexicon
{
  public final String module;

  private Lexicon(String module)
  {
    this.module = module;
    String res = "META-INF/baja/" + module + ".lexicon";
    try (InputStream in = Lexicon.class.getClassLoader().getResourceAsStream(res))
    {
      if (in != null) props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
    }
    catch (Exception e)
    {
      throw new IllegalStateException("cannot read " + res, e);
    }
  }

  /** @param o a module name, or a class / object whose type's module is meant */
  public static Lexicon make(Object o)
  {
    String module;
    if (o instanceof String) module = (String)o;
    else if (o instanceof BObject) module = ((BObject)o).getType().getModule().getModuleName();
    else if (o instanceof Class && BObject.class.isAssignableFrom((Class<?>)o))
      module = Sys.loadType((Class<?>)o).getModule().getModuleName();
    else module = "baja";
    return CACHE.computeIfAbsent(module, Lexicon::new);
  }

  /** The text of the key, or the key itself when the lexicon has no such key. */
  public String get(String key) { return props.getProperty(key, key); }

  public String getText(String key) { return get(key); }

  /** The text with each {@code {i}} replaced by {@code args[i]}. */
  public String getText(String key, Object[] args)
  {
    String s = get(key);
    if (args != null)
      for (int i = 0; i < args.length; i++) s = s.replace("{" + i + "}", String.valueOf(args[i]));
    return s;
  }

  private final Properties props = new Properties();
  private static final Map<String, Lexicon> CACHE = new ConcurrentHashMap<>();
}
