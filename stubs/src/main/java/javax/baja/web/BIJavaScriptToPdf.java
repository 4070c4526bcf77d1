// Stand-in for the host framework's javax.baja.web.BIJavaScriptToPdf: only the members this project calls.
package javax.baja.web;

import javax.baja.sys.BInterface;

/** Marks a web view that can be printed to PDF. */
public interface BIJavaScriptToPdf extends BInterface
{
}
