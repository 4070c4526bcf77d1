// Stand-in for the host framework's javax.baja.file.FilePath: only the members this project calls.
package javax.baja.file;

/** A path in a file space: "^" is the space's home, names joined by '/'. */
public class FilePath
{
  public FilePath(String body)
  {
    String b = body.trim().replace('\\', '/');
    while (b.length() > 1 && b.endsWith("/")) b = b.substring(0, b.length() - 1);
    this.body = b;
  }

  /** This path with name (or a relative path) added. */
  public FilePath merge(String name) { return new FilePath(body.endsWith("/") || body.equals("^") ? body + name : body + "/" + name); }

  /** The path under the home, without "^" and leading '/'. */
  String relative() { String b = body.startsWith("^") ? body.substring(1) : body; return b.startsWith("/") ? b.substring(1) : b; }

  public String getBody() { return body; }
  public String toString() { return body; }
  public boolean equals(Object o) { return o instanceof FilePath && ((FilePath)o).body.equals(body); }
  public int hashCode() { return body.hashCode(); }

  private final String body;
}
