// Stand-in for the host framework's javax.baja.naming.OrdQuery: only the members this project calls.
package javax.baja.naming;

/** One part of an ord: "scheme:body". */
public interface OrdQuery
{
  String getScheme();
  String getBody();
}
