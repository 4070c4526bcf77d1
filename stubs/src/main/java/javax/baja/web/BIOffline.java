// Stand-in for the host framework's javax.baja.web.BIOffline: only the members this project calls.
package javax.baja.web;

import javax.baja.sys.BInterface;

/** Marks a web view that works without a live connection. */
public interface BIOffline extends BInterface
{
}
