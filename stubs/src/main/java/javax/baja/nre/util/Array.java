// Stand-in for the host framework's javax.baja.nre.util.Array: only the members this project calls.
package javax.baja.nre.util;

import java.util.ArrayList;

/** A growable list whose trim() gives an array of its component class. */
public class Array<T>
{
  public Array() { this(Object.class); }
  public Array(Class<?> componentType) { this.componentType = componentType; }

  public void add(T value) { list.add(value); }
  public T get(int index) { return list.get(index); }
  public void set(int index, T value) { list.set(index, value); }
  public int size() { return list.size(); }

  /** The elements as an array of the component class (e.g. a BAbsTime[] for new Array(BAbsTime.class)). */
  @SuppressWarnings("unchecked")
  public T[] trim() { return list.toArray((T[])java.lang.reflect.Array.newInstance(componentType, list.size())); }

  private final Class<?> componentType;
  private final ArrayList<T> list = new ArrayList<>();
}
