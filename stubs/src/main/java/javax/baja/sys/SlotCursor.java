// Stand-in for the host framework's javax.baja.sys.SlotCursor: only the members this project calls.
package javax.baja.sys;

import java.util.Arrays;
import java.util.Iterator;

public class SlotCursor<T extends Slot> implements Cursor<BValue>, Iterable<T>
{
  private final BComplex owner;
  private final T[] slots;
  private int i = -1;

  SlotCursor(BComplex owner, T[] slots) { this.owner = owner; this.slots = slots; }

  public boolean next() { return ++i < slots.length; }

  /** Advance to the next property whose value is an instance of cls. */
  public boolean next(Class<?> cls)
  {
    while (next()) if (slots[i] instanceof Property && cls.isInstance(owner.get((Property)slots[i]))) return true;
    return false;
  }

  public Slot slot() { check(); return slots[i]; }
  public Property property() { return (Property)slot(); }
  public BValue get() { Slot s = slot(); return s instanceof Property ? owner.get((Property)s) : null; }
  public Context getContext() { return null; }
  public Iterator<T> iterator() { return Arrays.asList(slots).iterator(); }

  private void check() { if (i < 0 || i >= slots.length) throw new CursorException("cursor not on a slot"); }
}
