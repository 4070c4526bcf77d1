// Stand-in for the host framework's bql: ord scheme: only what this project uses.
package javax.baja.bql;

import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** "bql:select ..." run on the object the ord so far resolved to; the target is a BITable. */
public class BBqlScheme extends BOrdScheme
{
  public static final BBqlScheme INSTANCE = new BBqlScheme();

  private BBqlScheme() { super("bql"); }

  public OrdTarget resolve(OrdTarget base, OrdQuery query)
  {
    return new OrdTarget(base, (BObject)new BqlQuery(query.getBody()).run(base.get(), base));
  }

  public static final Type TYPE = Sys.loadType(BBqlScheme.class);
  public Type getType() { return TYPE; }
}
