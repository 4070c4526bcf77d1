// Stand-in for the host framework's javax.baja.units.BUnit: only the members this project calls.
package javax.baja.units;

import java.io.IOException;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A unit of measure: name, symbol, dimension and the linear conversion to the dimension's base
 * unit (base = value * scale + offset). The units come from UnitDatabase.
 */
public final class BUnit extends BSimple
{
  public static final BUnit NULL = new BUnit("null", "", "", 1, 0);
  public static final BUnit DEFAULT = NULL;

  /** The unit of that name (or symbol) in the unit database; UnitException if unknown. */
  public static BUnit getUnit(String name) { return UnitDatabase.getUnit(name); }

  private BUnit(String name, String symbol, String dimension, double scale, double offset)
  {
    this.name = name;
    this.symbol = symbol;
    this.dimension = dimension;
    this.scale = scale;
    this.offset = offset;
  }

  public String getUnitName() { return name; }
  public String getSymbol() { return symbol; }
  public boolean isNull() { return this == NULL || name.equals("null"); }

  /** True if both are non-null units of one dimension. */
  public boolean isConvertible(BUnit to) { return !isNull() && to != null && !to.isNull() && dimension.equals(to.dimension); }

  /** The value in this unit expressed in the unit to (rounded to 14 digits to drop float noise). */
  public double convertTo(BUnit to, double value)
  {
    if (!isConvertible(to)) throw new UnitException("Cannot convert " + name + " to " + (to == null ? "null" : to.name));
    double r = ((value * scale + offset) - to.offset) / to.scale;
    return Double.isFinite(r) ? new java.math.BigDecimal(r).round(new java.math.MathContext(14)).doubleValue() : r;
  }

  public boolean equals(Object o)
  {
    if (!(o instanceof BUnit)) return false;
    BUnit u = (BUnit)o;
    return u.name.equals(name) && u.symbol.equals(symbol) && u.dimension.equals(dimension) && u.scale == scale && u.offset == offset;
  }

  public int hashCode() { return name.hashCode(); }
  public String toString(Context cx) { return symbol.isEmpty() ? name : symbol; }

  /** "name;symbol;dimension;scale;offset", or "null;;;;" for NULL. */
  public String encodeToString()
  {
    return isNull() ? "null;;;;" : name + ";" + symbol + ";" + dimension + ";" + scale + ";" + offset;
  }

  /** Known names resolve through the database; otherwise the encoded fields make the unit. */
  public BObject decodeFromString(String s) throws IOException
  {
    String[] f = s.split(";", -1);
    if (f[0].equals("null") || f[0].isEmpty()) return NULL;
    BUnit u = UnitDatabase.find(f[0]);
    if (u != null) return u;
    try { return parse(f); }
    catch (RuntimeException e) { throw new IOException("Invalid unit: " + s); }
  }

  /** The unit of the encoded fields name, symbol, dimension, scale, offset. */
  static BUnit parse(String[] f) { return new BUnit(f[0], f[1], f[2], Double.parseDouble(f[3]), Double.parseDouble(f[4])); }

  private final String name;
  private final String symbol;
  private final String dimension;
  private final double scale;
  private final double offset;

  public static final Type TYPE = Sys.loadType(BUnit.class);
  public Type getType() { return TYPE; }
}
