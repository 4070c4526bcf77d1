// Stand-in for the host framework's com.tridium.authn.BAuthenticationSchemeFolder: only the type, which this project names.
package com.tridium.authn;

import javax.baja.util.BFolder;

public class BAuthenticationSchemeFolder extends BFolder
{
}
