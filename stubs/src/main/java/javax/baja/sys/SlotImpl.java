// Stand-in for the host framework's slot implementations (internal to javax.baja.sys).
package javax.baja.sys;

abstract class SlotImpl implements Slot
{
  String name;
  Class<?> declaringClass;
  final boolean frozen;
  final int flags;
  final BFacets facets;

  SlotImpl(String name, boolean frozen, int flags, BFacets facets)
  {
    this.name = name; this.frozen = frozen; this.flags = flags; this.facets = facets == null ? BFacets.NULL : facets;
  }

  public String getName() { return name; }
  public BFacets getFacets() { return facets; }
  public boolean isFrozen() { return frozen; }
  public String toString() { return name; }

  // A frozen slot redeclared by a subclass (same name) is the same slot.
  public boolean equals(Object o)
  {
    if (o == this) return true;
    if (!(o instanceof SlotImpl) || !frozen) return false;
    SlotImpl s = (SlotImpl)o;
    return s.frozen && s.getClass() == getClass() && name != null && name.equals(s.name) && declaringClass != null && s.declaringClass != null
      && (declaringClass.isAssignableFrom(s.declaringClass) || s.declaringClass.isAssignableFrom(declaringClass));
  }

  public int hashCode() { return name == null ? 0 : name.hashCode(); }
}

final class PropertyImpl extends SlotImpl implements Property
{
  final BValue def;
  PropertyImpl(String name, boolean frozen, int flags, BValue def, BFacets facets) { super(name, frozen, flags, facets); this.def = def; }
  public BValue getDefaultValue() { return def; }
  public Type getType() { return def == null ? null : def.getType(); }
}

final class ActionImpl extends SlotImpl implements Action
{
  final BValue param;
  ActionImpl(String name, boolean frozen, int flags, BValue param, BFacets facets) { super(name, frozen, flags, facets); this.param = param; }
  public BValue getParameterDefault() { return param; }
}

final class TopicImpl extends SlotImpl implements Topic
{
  TopicImpl(String name, boolean frozen, int flags, BFacets facets) { super(name, frozen, flags, facets); }
}
