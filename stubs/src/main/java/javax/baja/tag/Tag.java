// Stand-in for the host framework's javax.baja.tag.Tag: only the members this project calls.
package javax.baja.tag;

import java.util.Objects;
import javax.baja.data.BIDataValue;

public final class Tag
{
  public Tag(Id id, BIDataValue value)
  {
    this.id = Objects.requireNonNull(id);
    this.value = Objects.requireNonNull(value);
  }

  public Id getId() { return id; }

  public BIDataValue getValue() { return value; }

  @Override
  public boolean equals(Object o) { return o instanceof Tag && ((Tag)o).id.equals(id) && ((Tag)o).value.equals(value); }

  @Override
  public int hashCode() { return id.hashCode(); }

  @Override
  public String toString() { return id + "=" + value; }

  private final Id id;
  private final BIDataValue value;
}
