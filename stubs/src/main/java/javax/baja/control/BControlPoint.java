// Stand-in for the host framework's javax.baja.control.BControlPoint: only the members this project calls.
package javax.baja.control;

import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A point: subclasses declare the "out" property. Executing runs the proxy extension(s) on a working
 * copy of out, then {@link #onExecute}, stores the result in out, then lets the other point
 * extensions (history, ...) see the new out. Only running extensions take part.
 */
public abstract class BControlPoint extends BComponent
{
  public static final Property facets = newProperty(0, BFacets.NULL, null);
  public BFacets getFacets() { return (BFacets)get(facets); }
  public void setFacets(BFacets v) { set(facets, v, null); }

  public Property getOutProperty() { return getProperty("out"); }
  public BStatusValue getStatusValue() { return (BStatusValue)get(getOutProperty()); }
  public boolean isWritablePoint() { return false; }

  /** Point logic on the working value, after the proxy extension read it. */
  public void onExecute(BStatusValue out, Context cx) { }

  public static final Action execute = newAction(Flags.HIDDEN, null);
  public void execute() { invoke(execute, null, null); }

  public void doExecute(Context cx)
  {
    synchronized (this)
    {
      BStatusValue out = getStatusValue();
      BStatusValue w = (BStatusValue)out.newCopy();
      BPointExtension[] exts = getChildren(BPointExtension.class);
      for (BPointExtension e : exts)
        if (e instanceof BAbstractProxyExt && e.isRunning()) e.onExecute(w, cx);
      onExecute(w, cx);
      if (!w.statusValueEquals(out)) set(getOutProperty(), w, cx);
      for (BPointExtension e : exts)
        if (!(e instanceof BAbstractProxyExt) && e.isRunning()) e.onExecute(getStatusValue(), cx);
    }
  }

  public void started() throws Exception
  {
    super.started();
    execute();
  }

  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    if (!isRunning()) return;
    if (p == facets)
    {
      for (BPointExtension e : getChildren(BPointExtension.class)) e.pointFacetsChanged();
      execute();
    }
    else if (isWritablePoint() && Writables.isInput(p)) execute();
  }

  public static final Type TYPE = Sys.loadType(BControlPoint.class);
  public Type getType() { return TYPE; }
}
