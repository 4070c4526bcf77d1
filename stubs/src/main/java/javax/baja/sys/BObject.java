// Stand-in for the host framework's javax.baja.sys.BObject: only the members this project calls.
package javax.baja.sys;

import javax.baja.agent.AgentList;
import javax.baja.spy.SpyWriter;

public class BObject implements BInterface
{
  public static final Type TYPE = Sys.loadType(BObject.class);
  public Type getType() { return Sys.loadType(getClass()); }

  public <T> T as(Class<T> cls) { return cls.isInstance(this) ? cls.cast(this) : null; }
  public boolean isSimple() { return this instanceof BSimple; }
  public boolean isComplex() { return this instanceof BComplex; }
  public boolean isComponent() { return this instanceof BComponent; }
  public BComplex asComplex() { return (BComplex)this; }
  public BComponent asComponent() { return (BComponent)this; }

  public boolean equivalent(Object o) { return equals(o); }

  public AgentList getAgents(Context cx) { return Sys.getRegistry().getAgents(getType().getTypeInfo()); }
  public BIcon getIcon() { return BIcon.std("object.png"); }

  public void spy(SpyWriter out) throws Exception
  {
    out.startProps();
    out.prop("type", getType());
    out.prop("toString", toString(null));
    out.endProps();
  }

  public String toString(Context cx) { return toString(); }
  public String toDebugString() { return getType() + " " + toString(null); }
}
