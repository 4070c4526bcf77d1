// Stand-in for the host framework's com.tridium.web.BICollectionSupport: only the members this project calls.
package com.tridium.web;

import javax.baja.sys.BInterface;

/** Marks a web view that can show collections (tables) as well as single histories. */
public interface BICollectionSupport extends BInterface
{
}
