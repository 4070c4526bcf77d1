// Stand-in for the host framework's javax.baja.history.BHistoryService: only the members this project calls.
package javax.baja.history;

import javax.baja.history.db.BHistoryDatabase;
import javax.baja.naming.BOrdScheme;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The history service: owns the (in-memory) history database; registers the "history:" ord scheme. */
public class BHistoryService extends BAbstractService
{
  static { BOrdScheme.register(BHistoryScheme.INSTANCE); }

  public static final Property database = newProperty(Flags.HIDDEN | Flags.TRANSIENT, new BHistoryDatabase(), null);
  public BHistoryDatabase getDatabase() { return (BHistoryDatabase)get(database); }

  public static final Type TYPE = Sys.loadType(BHistoryService.class);
  public Type getType() { return TYPE; }
}
