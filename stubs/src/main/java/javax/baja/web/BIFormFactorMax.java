// Stand-in for the host framework's javax.baja.web.BIFormFactorMax: only the members this project calls.
package javax.baja.web;

import javax.baja.sys.BInterface;

/** Marks a view sized for a full screen. */
public interface BIFormFactorMax extends BInterface
{
}
