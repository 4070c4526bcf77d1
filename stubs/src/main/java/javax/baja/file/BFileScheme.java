// Stand-in for the host framework's file: ord scheme: only what this project uses.
package javax.baja.file;

import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SyntaxException;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** "file:^path": the file (or folder) at path under the station home, whether it exists or not. */
public class BFileScheme extends BOrdScheme
{
  public static final BFileScheme INSTANCE = new BFileScheme();

  private BFileScheme() { super("file"); }

  public OrdTarget resolve(OrdTarget base, OrdQuery query)
  {
    String body = query.getBody().trim();
    if (!body.startsWith("^")) throw new SyntaxException("file:" + body + ": only paths from the station home (^) are known");
    return new OrdTarget(base, (BObject)BFileSpace.INSTANCE.makeFile(new FilePath(body)));
  }

  public static final Type TYPE = Sys.loadType(BFileScheme.class);
  public Type getType() { return TYPE; }
}
