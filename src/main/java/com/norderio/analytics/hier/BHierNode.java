package com.norderio.analytics.hier;

import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A nav node standing for a level of a hierarchy: it keeps the hierarchy level element and the
 * component the level stands for (if any).
 */
@NiagaraType
public class BHierNode
  extends BComponent
{
  public BHierNode()
  {
  }

  public BHierNode(BComponent hierarchyNode, BINavNode target)
  {
    this.hierarchyNode = hierarchyNode;
    this.target = target;
  }

  /**
   * The hierarchy level element (a level elem) of this node.
   */
  public BComponent getHierarchyNode() { return hierarchyNode; }

  /**
   * The component this node stands for, or null.
   */
  public BINavNode getTarget() { return target; }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHierNode.class);

  private BComponent hierarchyNode;
  private BINavNode target;
}
