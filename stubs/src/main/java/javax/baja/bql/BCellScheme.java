// Stand-in for the host framework's cell: ord scheme: only what this project uses.
package javax.baja.bql;

import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SyntaxException;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * "cell:row,column" (both from 0) on a table: the value in that cell. A missing row throws
 * IndexOutOfBoundsException and an empty cell NullPointerException.
 */
public class BCellScheme extends BOrdScheme
{
  public static final BCellScheme INSTANCE = new BCellScheme();

  private BCellScheme() { super("cell"); }

  public OrdTarget resolve(OrdTarget base, OrdQuery query)
  {
    if (!(base.get() instanceof BITable)) throw new UnresolvedException(query + ": base is not a table");
    String[] rc = query.getBody().split(",");
    int row, col;
    try { row = Integer.parseInt(rc[0].trim()); col = Integer.parseInt(rc[1].trim()); }
    catch (RuntimeException e) { throw new SyntaxException(query + ": expected cell:row,column"); }
    BITable<?> t = (BITable<?>)base.get();
    try (TableCursor<?> c = t.cursor())
    {
      for (int i = 0; i <= row; i++) if (!c.next()) throw new IndexOutOfBoundsException(query + ": no row " + row);
      Object v = c.cell(t.getColumns().get(col));
      if (v == null) throw new NullPointerException(query + ": empty cell");
      return new OrdTarget(base, (BObject)v);
    }
  }

  public static final Type TYPE = Sys.loadType(BCellScheme.class);
  public Type getType() { return TYPE; }
}
