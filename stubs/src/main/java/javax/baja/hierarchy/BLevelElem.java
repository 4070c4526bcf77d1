// Stand-in for the host framework's javax.baja.hierarchy.BLevelElem: only the members this project calls.
package javax.baja.hierarchy;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;

/** A level of a hierarchy definition. */
public abstract class BLevelElem extends BComponent
{
  /** The "hierarchy:" ord of this level. */
  public abstract BOrd getHierarchyOrd();
}
