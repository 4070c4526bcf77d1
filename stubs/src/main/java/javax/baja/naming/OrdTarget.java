// Stand-in for the host framework's javax.baja.naming.OrdTarget: only the members this project calls.
package javax.baja.naming;

import java.util.ArrayList;
import java.util.List;
import javax.baja.security.BPermissions;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.user.BUser;

/**
 * The result of resolving an ord (or one step of it): the object, the target it was resolved
 * from, the nearest component with the property path inside it, and the context of the resolve.
 */
public class OrdTarget implements Context
{
  /** The root target of a resolve of ord from object (also the web request's target). */
  protected OrdTarget(BOrd ord, BObject object, Context cx)
  {
    this(null, ord, cx, object, null, null);
  }

  /** A target resolved from base; the component and path are found from the object's parents. */
  public OrdTarget(OrdTarget base, BObject object)
  {
    this(base, base == null ? null : base.ord, base == null ? null : base.cx, object, null, null);
  }

  /** A target with a known component and property path (a value inside that component). */
  OrdTarget(OrdTarget base, BObject object, BComponent component, Property[] path)
  {
    this(base, base.ord, base.cx, object, component, path);
  }

  private OrdTarget(OrdTarget base, BOrd ord, Context cx, BObject object, BComponent component, Property[] path)
  {
    this.base = base;
    this.ord = ord;
    this.cx = cx;
    this.object = object;
    if (component == null)
    {
      List<Property> props = new ArrayList<>();
      BObject o = object;
      while (o instanceof BComplex && !(o instanceof BComponent) && ((BComplex)o).getParent() != null)
      {
        props.add(0, ((BComplex)o).getPropertyInParent());
        o = ((BComplex)o).getParent();
      }
      if (o instanceof BComponent) { component = (BComponent)o; path = props.toArray(new Property[0]); }
      else if (base != null) { component = base.getComponent(); path = new Property[0]; }
    }
    this.component = component;
    this.path = path == null ? new Property[0] : path;
  }

  public BObject get() { return object; }
  public BComponent getComponent() { return component; }
  public Property[] getPropertyPathInComponent() { return path.clone(); }
  public OrdTarget getBaseOrdTarget() { return base; }
  /** The whole ord being resolved. */
  public BOrd getOrd() { return ord; }
  public OrdQuery[] getOrdQueries() { return ord == null ? new OrdQuery[0] : ord.queries().clone(); }

  public BUser getUser() { return cx == null ? null : cx.getUser(); }
  public BFacets getFacets() { return cx == null ? BFacets.NULL : cx.getFacets(); }

  public boolean canRead() { return permissions().hasOperatorRead(); }
  public boolean canWrite() { return permissions().hasOperatorWrite(); }
  public boolean canInvoke() { return permissions().hasOperatorInvoke(); }

  /** The permissions of the context's user on the target's component; all for no user (the system). */
  private BPermissions permissions()
  {
    BUser user = getUser();
    return user == null ? BPermissions.all : user.getPermissions().getPermissions(component);
  }

  public String toString() { return String.valueOf(object); }

  private final OrdTarget base;
  private final BOrd ord;
  private final Context cx;
  private final BObject object;
  private final BComponent component;
  private final Property[] path;
}
