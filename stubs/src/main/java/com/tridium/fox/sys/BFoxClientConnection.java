// Stand-in for the host framework's com.tridium.fox.sys.BFoxClientConnection: only the members this project calls.
package com.tridium.fox.sys;

import javax.baja.sys.BComponent;

/** The connection of a fox session; its channels are a child registry. */
public class BFoxClientConnection extends BComponent
{
  public BFoxChannelRegistry getChannels() { return getChildren(BFoxChannelRegistry.class)[0]; }
}
