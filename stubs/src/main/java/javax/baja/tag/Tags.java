// Stand-in for the host framework's javax.baja.tag.Tags: only the members this project calls.
package javax.baja.tag;

import java.util.Collection;
import java.util.Optional;
import javax.baja.data.BIDataValue;

/** The tags of an entity: direct tags set on it plus the tags implied by what it is. */
public interface Tags
{
  Optional<BIDataValue> get(Id id);

  boolean contains(Id id);

  void set(Id id, BIDataValue value);

  Collection<Tag> getAll();

  Collection<Tag> getInDictionary(String namespace);

  /** Sets every tag of the collection as a direct tag. */
  void merge(Collection<Tag> tags);
}
