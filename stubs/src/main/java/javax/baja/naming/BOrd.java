// Stand-in for the host framework's javax.baja.naming.BOrd: only the members this project calls.
package javax.baja.naming;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.baja.data.BIDataValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * An object address: queries "scheme:body" joined by '|', resolved left to right, each by the
 * BOrdScheme registered under its scheme id, starting from a base object.
 */
public final class BOrd extends BSimple implements BIDataValue
{
  public static final BOrd NULL = new BOrd("null");
  public static final BOrd DEFAULT = NULL;

  public static BOrd make(String s)
  {
    if (s == null || (s = s.trim()).isEmpty() || s.equals("null")) return NULL;
    return new BOrd(s);
  }

  public static BOrd make(BOrd base, BOrd child)
  {
    if (base == null || base.isNull()) return child == null ? NULL : child;
    if (child == null || child.isNull()) return base;
    return new BOrd(base.text + "|" + child.text);
  }

  public static BOrd make(BOrd base, OrdQuery query)
  {
    return make(base, make(query.toString()));
  }

  private BOrd(String text) { this.text = text; }

  public boolean isNull() { return this == NULL; }

  /** The queries of this ord, in order; empty for the null ord. */
  OrdQuery[] queries()
  {
    if (queries != null) return queries;
    if (isNull()) return queries = new OrdQuery[0];
    List<OrdQuery> list = new ArrayList<>();
    for (String part : text.split("\\|"))
    {
      part = part.trim();
      int colon = part.indexOf(':');
      if (colon <= 0) throw new SyntaxException("Invalid ord query \"" + part + "\" in " + text);
      list.add(new BasicQuery(part.substring(0, colon), part.substring(colon + 1)));
    }
    return queries = list.toArray(new OrdQuery[0]);
  }

  /** Drops the queries made useless by a later absolute query and merges relative slot paths. */
  public BOrd normalize()
  {
    List<OrdQuery> out = new ArrayList<>();
    for (OrdQuery q : queries())
    {
      String s = q.getScheme();
      if (SESSION_SCHEMES.contains(s)) out.clear();
      else if (s.equals("station") || s.equals("h") || (s.equals("slot") && q.getBody().startsWith("/")))
      {
        while (!out.isEmpty() && !isRoot(out.get(out.size() - 1))) out.remove(out.size() - 1);
      }
      else if (s.equals("slot") && !out.isEmpty() && out.get(out.size() - 1).getScheme().equals("slot"))
      {
        OrdQuery prev = out.remove(out.size() - 1);
        String body = prev.getBody().endsWith("/") ? prev.getBody() + q.getBody() : prev.getBody() + "/" + q.getBody();
        q = new BasicQuery("slot", collapse(body));
      }
      out.add(q);
    }
    return join(out);
  }

  /** This ord without the queries that name the host or session (the part from "station:" on). */
  public BOrd relativizeToSession()
  {
    List<OrdQuery> list = new ArrayList<>(Arrays.asList(queries()));
    for (int i = list.size() - 1; i >= 0; i--)
      if (SESSION_SCHEMES.contains(list.get(i).getScheme())) { list = list.subList(i + 1, list.size()); break; }
    return join(list);
  }

  /** The session an object lives in: the object itself if it is one, the local session for a component. */
  public static BISession toSession(BObject obj)
  {
    if (obj instanceof BISession) return (BISession)obj;
    if (obj instanceof BComponent) return BLocalSession.INSTANCE;
    return null;
  }

  public BObject get() { return resolve(null, null).get(); }
  public BObject get(BObject base) { return resolve(base, null).get(); }
  public OrdTarget resolve(BObject base) { return resolve(base, null); }

  /** Resolves each query in turn; a null base means the local session. */
  public OrdTarget resolve(BObject base, Context cx)
  {
    if (isNull()) throw new NullOrdException("null ord");
    OrdTarget target = new OrdTarget(this, base == null ? BLocalSession.INSTANCE : base, cx);
    for (OrdQuery q : queries())
    {
      BOrdScheme scheme = BOrdScheme.lookup(q.getScheme());
      if (scheme == null) throw new UnknownSchemeException(q.getScheme());
      target = scheme.resolve(target, q);
      if (target == null) throw new UnresolvedException(text);
    }
    return target;
  }

  public String encodeToString() { return text; }
  public BObject decodeFromString(String s) { return make(s); }

  private static boolean isRoot(OrdQuery q) { return SESSION_SCHEMES.contains(q.getScheme()) || q.getScheme().equals("station"); }

  private static BOrd join(List<OrdQuery> list)
  {
    StringBuilder b = new StringBuilder();
    for (OrdQuery q : list) b.append(b.length() == 0 ? "" : "|").append(q);
    return make(b.toString());
  }

  /** Removes "name/.." pairs and "." from a slot path. */
  private static String collapse(String path)
  {
    List<String> names = new ArrayList<>();
    for (String n : path.split("/"))
    {
      if (n.isEmpty() || n.equals(".")) continue;
      if (n.equals("..") && !names.isEmpty() && !names.get(names.size() - 1).equals("..")) names.remove(names.size() - 1);
      else names.add(n);
    }
    return (path.startsWith("/") ? "/" : "") + String.join("/", names);
  }

  static final List<String> SESSION_SCHEMES = Arrays.asList("local", "ip", "fox", "foxs");

  private final String text;
  private OrdQuery[] queries;

  public static final Type TYPE = Sys.loadType(BOrd.class);
  public Type getType() { return TYPE; }
}
