// Stand-in for the host framework's javax.baja.sys.BLink: only the members this project calls.
package javax.baja.sys;

import javax.baja.naming.BOrd;

// A link kept as a property of its target component; while active, the source's changes, topic fires and action
// invocations on the source slot are passed to the target slot (property set, action invoke or topic fire).
public class BLink extends BStruct
{
  public static final Property sourceOrd = newProperty(0, BOrd.DEFAULT, null);
  public BOrd getSourceOrd() { return (BOrd)get(sourceOrd); }
  public void setSourceOrd(BOrd v) { set(sourceOrd, v, null); }

  public static final Property sourceSlotName = newProperty(0, "", null);
  public String getSourceSlotName() { return getString(sourceSlotName); }
  public void setSourceSlotName(String v) { setString(sourceSlotName, v, null); }

  public static final Property targetSlotName = newProperty(0, "", null);
  public String getTargetSlotName() { return getString(targetSlotName); }
  public void setTargetSlotName(String v) { setString(targetSlotName, v, null); }

  public static final Property enabled = newProperty(0, true, null);
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  public static final Type TYPE = Sys.loadType(BLink.class);

  transient BComponent source;
  private transient BComponent registeredOn;

  public BLink() {}

  public BLink(BOrd sourceOrd, String sourceSlot, String targetSlot, boolean enabled)
  {
    setSourceOrd(sourceOrd == null ? BOrd.DEFAULT : sourceOrd);
    setSourceSlotName(sourceSlot);
    setTargetSlotName(targetSlot);
    setEnabled(enabled);
  }

  public BComponent getTargetComponent() { return getParent() instanceof BComponent ? (BComponent)getParent() : null; }
  public Slot getTargetSlot() { BComponent t = getTargetComponent(); return t == null ? null : t.getSlot(getTargetSlotName()); }

  /** The source component: the one given to linkTo/makeLink, else the sourceOrd (h:handle or slot path) in the station. */
  public synchronized BComponent getSourceComponent()
  {
    if (source != null) return source;
    String ord = String.valueOf(getSourceOrd());
    BStation st = Sys.getStation();
    if (st == null || ord.isEmpty() || ord.equals("null")) return null;
    int bar = ord.lastIndexOf('|');
    if (bar >= 0) ord = ord.substring(bar + 1);
    if (ord.startsWith("h:")) return source = st.lookup(ord.substring(2));
    if (ord.startsWith("slot:")) ord = ord.substring(5);
    BComplex c = ord.startsWith("/") || !(getParent() instanceof BComponent) ? st : getParent(); // relative slot ords start at the link's parent
    for (String n : ord.split("/"))
    {
      if (n.isEmpty()) continue;
      BValue v = c.get(n);
      if (!(v instanceof BComplex)) return null;
      c = (BComplex)v;
    }
    return c instanceof BComponent ? source = (BComponent)c : null;
  }

  public boolean isActive() { return registeredOn != null; }

  public synchronized void activate()
  {
    if (registeredOn != null || !getEnabled()) return;
    BComponent s = getSourceComponent();
    if (s == null) return;
    s.outLinks.add(this);
    registeredOn = s;
    // a property-to-property link gives the target the source's current value at once
    Slot ss = s.getSlot(getSourceSlotName()), ts = getTargetSlot();
    BComponent t = getTargetComponent();
    if (ss instanceof Property && ts instanceof Property && s.isRunning() && t != null)
    {
      BValue v = s.get((Property)ss);
      if (v != null && !v.equivalent(t.get((Property)ts))) t.set((Property)ts, v.newCopy(), null);
    }
  }

  public synchronized void deactivate()
  {
    if (registeredOn == null) return;
    registeredOn.outLinks.remove(this);
    registeredOn = null;
  }

  public String toString(Context cx) { return getSourceOrd() + "." + getSourceSlotName() + " -> " + getTargetSlotName(); }
}
