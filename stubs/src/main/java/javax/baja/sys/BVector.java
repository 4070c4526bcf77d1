// Stand-in for the host framework's javax.baja.sys.BVector: only the members this project calls.
package javax.baja.sys;

// A struct holding an ordered list of dynamic properties.
public class BVector extends BStruct
{
  public static final Type TYPE = Sys.loadType(BVector.class);

  public Property add(String name, BValue value, int flags) { return add(name, value, flags, null); }

  public Property add(String name, BValue value, int flags, BFacets facets)
  {
    if (value == null) throw new NullPointerException("null value");
    facets = facets == null ? BFacets.NULL : facets;
    PropertyImpl p;
    synchronized (this)
    {
      name = uniqueName(name, value);
      if (entry(name) != null) throw new BajaRuntimeException("Duplicate slot name: " + name);
      if (value instanceof BComplex && ((BComplex)value).parent != null) throw new BajaRuntimeException(name + " is already parented");
      addEntry(new Entry(p = new PropertyImpl(name, false, flags, value, facets), value, flags, facets));
      if (value instanceof BComplex) attach(name, (BComplex)value);
    }
    if (value instanceof BComplex) attached((BComplex)value);
    fireChanged(p, null);
    return p;
  }

  public void remove(String name) { Slot s = getSlot(name); if (s == null) throw new NoSuchSlotException(name); remove((Property)s); }
  public synchronized void remove(Property p)
  {
    Entry e = need(p);
    if (e.slot.frozen) throw new BajaRuntimeException("Cannot remove frozen slot " + p.getName());
    removeEntry(e);
    if (e.value instanceof BComplex) detach((BComplex)e.value, null);
  }
  public void removeAll() { for (Property p : getDynamicPropertiesArray()) remove(p); }

  public synchronized void rename(Property p, String newName)
  {
    Entry e = need(p);
    if (e.slot.frozen) throw new BajaRuntimeException("Cannot rename frozen slot " + p.getName());
    if (entry(newName) != null && !newName.equals(p.getName())) throw new BajaRuntimeException("Duplicate slot name: " + newName);
    renameEntry(e, newName);
    if (e.value instanceof BComplex) ((BComplex)e.value).name = newName;
  }

  public int size() { return getDynamicPropertiesArray().length; }
}
