// Stand-in for the host framework's com.tridium.fox.sys.BFoxChannelRegistry: the channels of a connection, by name.
package com.tridium.fox.sys;

import javax.baja.sys.BComponent;

public class BFoxChannelRegistry extends BComponent
{
}
