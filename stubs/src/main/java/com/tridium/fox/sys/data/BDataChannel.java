// Stand-in for the host framework's com.tridium.fox.sys.data.BDataChannel: only the members this project calls.
package com.tridium.fox.sys.data;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;

/** The channel that resolves ords at the station it connects to (the only station here: the local one). */
public class BDataChannel extends BComponent
{
  public BObject resolve(BOrd ord) { return ord.get(Sys.getStation()); }
}
