// Stand-in for the host framework's com.tridium.authn.BSSOConfiguration: only the type, which this project names.
package com.tridium.authn;

import javax.baja.sys.BStruct;

public class BSSOConfiguration extends BStruct
{
}
