// Stand-in for the host framework's com.tridium.user.BGlobalPasswordConfiguration: only the type, which this project names.
package com.tridium.user;

import javax.baja.sys.BStruct;

public class BGlobalPasswordConfiguration extends BStruct
{
}
