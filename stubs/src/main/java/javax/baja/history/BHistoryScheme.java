// Stand-in for the host framework's "history:" ord scheme (javax.baja.history): only what this project uses.
package javax.baja.history;

import javax.baja.history.db.BHistoryDatabase;
import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.BObject;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * "history:/device/name" resolves to the BIHistory of the running history service's database
 * ("history:^name" uses the station's name as device); "history:" alone resolves to the database.
 */
public class BHistoryScheme extends BOrdScheme
{
  public static final BHistoryScheme INSTANCE = new BHistoryScheme();
  private BHistoryScheme() { super("history"); }

  public OrdTarget resolve(OrdTarget base, OrdQuery query)
  {
    BHistoryDatabase db;
    try { db = ((BHistoryService)Sys.getService(BHistoryService.TYPE)).getDatabase(); }
    catch (RuntimeException e) { throw new UnresolvedException(query + ": no history service", e); }
    String body = query.getBody().trim();
    if (body.isEmpty() || body.equals("/")) return new OrdTarget(base, db);
    if (body.startsWith("^"))
    {
      BStation s = Sys.getStation();
      body = "/" + (s == null ? "" : s.getStationName()) + "/" + body.substring(1);
    }
    BIHistory h;
    try { h = db.getHistory(BHistoryId.make(body)); }
    catch (IllegalArgumentException e) { throw new UnresolvedException(query + ": " + e.getMessage(), e); }
    if (h == null) throw new UnresolvedException(query + ": no such history");
    return new OrdTarget(base, (BObject)h);
  }

  public static final Type TYPE = Sys.loadType(BHistoryScheme.class);
  public Type getType() { return TYPE; }
}
