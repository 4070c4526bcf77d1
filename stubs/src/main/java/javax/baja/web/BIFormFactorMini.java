// Stand-in for the host framework's javax.baja.web.BIFormFactorMini: only the members this project calls.
package javax.baja.web;

import javax.baja.sys.BInterface;

/** Marks a small editor (a field editor). */
public interface BIFormFactorMini extends BInterface
{
}
