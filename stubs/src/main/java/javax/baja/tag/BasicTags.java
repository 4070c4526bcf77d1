// Stand-in for the host framework's tag store: direct tags in a map plus the implied n:name and n:point tags.
package javax.baja.tag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import javax.baja.control.BControlPoint;
import javax.baja.data.BIDataValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.BMarker;
import javax.baja.sys.BString;

public class BasicTags implements Tags
{
  /** @param owner the tagged object; components get the implied tags n:name (and n:point on control points). */
  public BasicTags(Object owner) { this.owner = owner; }

  @Override
  public Optional<BIDataValue> get(Id id) { return Optional.ofNullable(all().get(id)); }

  @Override
  public boolean contains(Id id) { return all().containsKey(id); }

  @Override
  public void set(Id id, BIDataValue value)
  {
    if (value == null) throw new NullPointerException("tag value");
    synchronized (direct) { direct.put(id, value); }
  }

  @Override
  public Collection<Tag> getAll()
  {
    Collection<Tag> ret = new ArrayList<>();
    all().forEach((k, v) -> ret.add(new Tag(k, v)));
    return ret;
  }

  @Override
  public Collection<Tag> getInDictionary(String namespace)
  {
    Collection<Tag> ret = new ArrayList<>();
    all().forEach((k, v) -> { if (k.getDictionary().equals(namespace)) ret.add(new Tag(k, v)); });
    return ret;
  }

  @Override
  public void merge(Collection<Tag> tags) { for (Tag t : tags) set(t.getId(), t.getValue()); }

  private Map<Id, BIDataValue> all()
  {
    Map<Id, BIDataValue> m = new LinkedHashMap<>();
    if (owner instanceof BComponent)
    {
      String name = ((BComponent)owner).getName();
      if (name != null) m.put(N_NAME, BString.make(name));
      if (owner instanceof BControlPoint) m.put(N_POINT, BMarker.MARKER);
    }
    synchronized (direct) { m.putAll(direct); }
    return m;
  }

  private static final Id N_NAME = Id.newId("n", "name");
  private static final Id N_POINT = Id.newId("n", "point");
  private final Object owner;
  private final Map<Id, BIDataValue> direct = new LinkedHashMap<>();
}
