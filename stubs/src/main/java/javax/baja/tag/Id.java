// Stand-in for the host framework's javax.baja.tag.Id: only the members this project calls.
package javax.baja.tag;

/** A tag id {@code dictionary:name}; equal when the qualified names are equal. */
public final class Id
{
  private Id(String dictionary, String name)
  {
    if (dictionary == null) dictionary = "";
    if (!isName(name) || !dictionary.isEmpty() && !isName(dictionary))
      throw new IllegalArgumentException("invalid tag id: " + dictionary + ':' + name);
    this.dictionary = dictionary;
    this.name = name;
  }

  /** Parses {@code ns:name} (a name without ':' has no dictionary). */
  public static Id newId(String qname)
  {
    int i = qname.indexOf(':');
    return i < 0 ? new Id("", qname) : new Id(qname.substring(0, i), qname.substring(i + 1));
  }

  public static Id newId(String dictionary, String name) { return new Id(dictionary, name); }

  /** A dictionary or tag name: a letter, then letters, digits, '_' or '-'. */
  private static boolean isName(String s)
  {
    return s != null && s.matches("[A-Za-z][A-Za-z0-9_-]*");
  }

  public String getDictionary() { return dictionary; }

  public String getName() { return name; }

  public String getQName() { return dictionary.isEmpty() ? name : dictionary + ':' + name; }

  @Override
  public boolean equals(Object o) { return o instanceof Id && ((Id)o).getQName().equals(getQName()); }

  @Override
  public int hashCode() { return getQName().hashCode(); }

  @Override
  public String toString() { return getQName(); }

  private final String dictionary;
  private final String name;
}
