// Stand-in for the host framework's com.tridium.fox.sys.BFoxSession: only the members this project calls.
package com.tridium.fox.sys;

import javax.baja.naming.BISession;
import javax.baja.sys.BComponent;

/** A session to a remote station. A local station has none, so none is ever made by the stand-in. */
public class BFoxSession extends BComponent implements BISession
{
  /** The connection child of this session. */
  public BFoxClientConnection getConnection() { return getChildren(BFoxClientConnection.class)[0]; }
}
