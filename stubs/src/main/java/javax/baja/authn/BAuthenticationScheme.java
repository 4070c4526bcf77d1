// Stand-in for the host framework's javax.baja.authn.BAuthenticationScheme: only the type, which this project names.
package javax.baja.authn;

import javax.baja.sys.BComponent;

public abstract class BAuthenticationScheme extends BComponent
{
}
