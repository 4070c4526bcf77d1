// Stand-in for the host framework's javax.baja.units.UnitDatabase: only the members this project calls.
package javax.baja.units;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The known units, read once from the resource META-INF/baja/units.txt: one unit a line,
 * "name;symbol;dimension;scale;offset" ('#' starts a comment).
 */
public class UnitDatabase
{
  /** The unit of that name or symbol; UnitException if unknown. */
  public static BUnit getUnit(String name)
  {
    BUnit u = find(name);
    if (u == null) throw new UnitException("Unknown unit: " + name);
    return u;
  }

  static BUnit find(String name)
  {
    if (name == null) return null;
    if (name.equals("null")) return BUnit.NULL;
    BUnit u = BY_NAME.get(name);
    return u != null ? u : BY_SYMBOL.get(name);
  }

  private static final Map<String, BUnit> BY_NAME = new LinkedHashMap<>();
  private static final Map<String, BUnit> BY_SYMBOL = new LinkedHashMap<>();

  static
  {
    try (InputStream in = UnitDatabase.class.getResourceAsStream("/META-INF/baja/units.txt"))
    {
      if (in == null) throw new IllegalStateException("META-INF/baja/units.txt not found");
      BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
      for (String line; (line = r.readLine()) != null; )
      {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) continue;
        BUnit u = BUnit.parse(line.split(";", -1));
        BY_NAME.put(u.getUnitName(), u);
        BY_SYMBOL.putIfAbsent(u.getSymbol(), u);
      }
    }
    catch (java.io.IOException e) { throw new IllegalStateException(e); }
  }
}
