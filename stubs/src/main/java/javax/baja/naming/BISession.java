// Stand-in for the host framework's javax.baja.naming.BISession: only the members this project calls.
package javax.baja.naming;

import javax.baja.nav.BINavNode;

/** A session to a station: the root that ords of a host resolve under. */
public interface BISession extends BINavNode
{
}
