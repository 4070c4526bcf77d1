// Stand-in helper for the host framework's ords (javax.baja.naming): one parsed "scheme:body" query.
package javax.baja.naming;

/** A plain OrdQuery: the scheme id and the text after its first ':'. */
public class BasicQuery implements OrdQuery
{
  public BasicQuery(String scheme, String body) { this.scheme = scheme; this.body = body; }

  public String getScheme() { return scheme; }
  public String getBody() { return body; }
  public String toString() { return scheme + ":" + body; }

  private final String scheme;
  private final String body;
}
