// Stand-in for the host framework's javax.baja.sys.BNumber: only the members this project calls.
package javax.baja.sys;

import javax.baja.data.BIDataValue;
import javax.baja.units.BUnit;

public abstract class BNumber extends BSimple implements BIDataValue
{
  public abstract double getDouble();
  public int getInt() { return (int)getDouble(); }
  public long getLong() { return (long)getDouble(); }
  public double getNumeric() { return getDouble(); }

  /** Formats with the context's "precision" facet (if any) and appends the "units" symbol. */
  static String format(double v, Context cx)
  {
    BFacets f = BFacets.of(cx);
    String s;
    if (Double.isNaN(v)) s = "nan";
    else if (Double.isInfinite(v)) s = v > 0 ? "+inf" : "-inf";
    else if (f.get(BFacets.PRECISION) instanceof BNumber)
      s = new java.math.BigDecimal(v).setScale(((BNumber)f.get(BFacets.PRECISION)).getInt(), java.math.RoundingMode.HALF_UP).toPlainString();
    else if (v == Math.rint(v) && Math.abs(v) < 9e18) s = Long.toString((long)v);
    else s = Double.toString(v);
    Object u = f.get(BFacets.UNITS);
    if (u instanceof BUnit && !((BUnit)u).isNull()) s = s + " " + ((BUnit)u).getSymbol();
    return s;
  }

  public static final Type TYPE = Sys.loadType(BNumber.class);
}
